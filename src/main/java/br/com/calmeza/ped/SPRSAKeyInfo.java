/*
 * Mutable holder for an RSA key passed to or from the PED: key info, modulus and exponent bytes,
 * with the two lengths kept in separate int fields.
 */
package br.com.calmeza.ped;

/**
 * RSA key as written to or read from the PED.
 */
public class SPRSAKeyInfo {
    private byte[] keyInfo;
    private int modulusLen;
    private byte[] modulus;
    /**
     * Nothing here ties modulusLen or exponentLen to the arrays' real lengths, so whoever fills
     * this object keeps them in step; array setters keep the caller's reference.
     */
    private int exponentLen;
    private byte[] exponent;

    public byte[] getKeyInfoSP() {
        return keyInfo;
    }

    public void setKeyInfoSP(byte[] keyInfo) {
        this.keyInfo = keyInfo;
    }

    public int getModulusLenSP() {
        return modulusLen;
    }

    public void setModulusLenSP(int modulusLen) {
        this.modulusLen = modulusLen;
    }

    public byte[] getModulusSP() {
        return modulus;
    }

    public void setModulusSP(byte[] modulus) {
        this.modulus = modulus;
    }

    public int getExponentLenSP() {
        return exponentLen;
    }

    public void setExponentLenSP(int exponentLen) {
        this.exponentLen = exponentLen;
    }

    public byte[] getExponentSP() {
        return exponent;
    }

    public void setExponentSP(byte[] exponent) {
        this.exponent = exponent;
    }
}
