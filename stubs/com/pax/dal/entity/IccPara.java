package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the contact card reader parameters. */
public class IccPara {
    private byte apdu_format_val;
    private byte apdu_format_w;
    private byte[] reserved;

    public byte getApdu_format_val() { return apdu_format_val; }
    public void setApdu_format_val(byte apdu_format_val) { this.apdu_format_val = apdu_format_val; }
    public byte getApdu_format_w() { return apdu_format_w; }
    public void setApdu_format_w(byte apdu_format_w) { this.apdu_format_w = apdu_format_w; }
    public byte[] getReserved() { return reserved; }
    public void setReserved(byte[] reserved) { this.reserved = reserved; }
}
