package com.pax.dal.entity;

/** Stand-in for the PAX DAL's an RSA key. */
public class RSAKeyInfo {
    private int modulusLen;
    private byte[] modulus;
    private int exponentLen;
    private byte[] exponent;
    private byte[] keyInfo;

    public int getModulusLen() { return modulusLen; }
    public void setModulusLen(int modulusLen) { this.modulusLen = modulusLen; }
    public byte[] getModulus() { return modulus; }
    public void setModulus(byte[] modulus) { this.modulus = modulus; }
    public int getExponentLen() { return exponentLen; }
    public void setExponentLen(int exponentLen) { this.exponentLen = exponentLen; }
    public byte[] getExponent() { return exponent; }
    public void setExponent(byte[] exponent) { this.exponent = exponent; }
    public byte[] getKeyInfo() { return keyInfo; }
    public void setKeyInfo(byte[] keyInfo) { this.keyInfo = keyInfo; }
}
