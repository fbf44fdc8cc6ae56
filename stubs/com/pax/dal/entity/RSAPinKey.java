package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the card's RSA key for an enciphered PIN. */
public class RSAPinKey {
    private int modulusLen;
    private byte[] modulus;
    private byte[] exponent;
    private byte[] iccRandom;

    public int getModulusLen() { return modulusLen; }
    public void setModulusLen(int modulusLen) { this.modulusLen = modulusLen; }
    public byte[] getModulus() { return modulus; }
    public void setModulus(byte[] modulus) { this.modulus = modulus; }
    public byte[] getExponent() { return exponent; }
    public void setExponent(byte[] exponent) { this.exponent = exponent; }
    public byte[] getIccRandom() { return iccRandom; }
    public void setIccRandom(byte[] iccRandom) { this.iccRandom = iccRandom; }
}
