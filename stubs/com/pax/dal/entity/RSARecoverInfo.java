package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the result of an RSA operation. */
public class RSARecoverInfo {
    private byte[] data;
    private byte[] keyInfo;

    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public byte[] getKeyInfo() { return keyInfo; }
    public void setKeyInfo(byte[] keyInfo) { this.keyInfo = keyInfo; }
}
