package com.pax.dal.entity;

/** Stand-in for the PAX DAL's a contactless card found. */
public class PiccCardInfo {
    private byte cardType;
    private byte[] serialInfo;
    private byte CID;
    private byte[] other;

    public byte getCardType() { return cardType; }
    public void setCardType(byte cardType) { this.cardType = cardType; }
    public byte[] getSerialInfo() { return serialInfo; }
    public void setSerialInfo(byte[] serialInfo) { this.serialInfo = serialInfo; }
    public byte getCID() { return CID; }
    public void setCID(byte CID) { this.CID = CID; }
    public byte[] getOther() { return other; }
    public void setOther(byte[] other) { this.other = other; }
}
