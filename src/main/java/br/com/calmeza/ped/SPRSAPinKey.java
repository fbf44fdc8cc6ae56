package br.com.calmeza.ped;

/**
 * RSA public key of the card and its random number, used to encipher an offline PIN.
 */
public class SPRSAPinKey {
    private byte[] keyInfo;
    private int modulusLen;
    private byte[] modulus;
    private int exponentLen;
    private byte[] exponent;
    private byte[] iccRandom;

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

    public byte[] getIccRandomSP() {
        return iccRandom;
    }

    public void setIccRandomSP(byte[] iccRandom) {
        this.iccRandom = iccRandom;
    }
}
