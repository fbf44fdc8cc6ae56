package com.pax.dal.entity;

/** Stand-in for the PAX DAL's a DUKPT result and the KSN used. */
public class DUKPTResult {
    private byte[] result;
    private byte[] ksn;

    public byte[] getResult() { return result; }
    public void setResult(byte[] result) { this.result = result; }
    public byte[] getKsn() { return ksn; }
    public void setKsn(byte[] ksn) { this.ksn = ksn; }
}
