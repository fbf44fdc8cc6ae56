package br.com.calmeza.ped;

/**
 * RSA public key of the card and its random number, used to encipher an offline PIN.
 */
public class SPRSAPinKey extends SPRSAKeyInfo {
    private byte[] iccRandom;

    public byte[] getIccRandomSP() {
        return iccRandom;
    }

    public void setIccRandomSP(byte[] iccRandom) {
        this.iccRandom = iccRandom;
    }
}
