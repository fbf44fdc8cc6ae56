package com.pax.dal.entity;

/** Stand-in for the PAX DAL's a key slot. */
public class KeyInfo {
    private byte keyType;
    private byte keyIndex;
    private int keyLen;
    private byte[] KCV;
    private byte[] KSN;

    public byte getKeyType() { return keyType; }
    public void setKeyType(byte keyType) { this.keyType = keyType; }
    public byte getKeyIndex() { return keyIndex; }
    public void setKeyIndex(byte keyIndex) { this.keyIndex = keyIndex; }
    public int getKeyLen() { return keyLen; }
    public void setKeyLen(int keyLen) { this.keyLen = keyLen; }
    public byte[] getKCV() { return KCV; }
    public void setKCV(byte[] KCV) { this.KCV = KCV; }
    public byte[] getKSN() { return KSN; }
    public void setKSN(byte[] KSN) { this.KSN = KSN; }
}
