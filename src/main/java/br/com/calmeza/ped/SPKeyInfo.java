/*
 * Holds one PED key's description as mutable fields, each read and written through a get/set pair
 * ending in SP; setters store what they are given without checks, and the array setters keep the
 * caller's reference rather than a copy.
 */
package br.com.calmeza.ped;

/**
 * Description of a key stored in the PED.
 */
public class SPKeyInfo {
    private byte keyType;
    private byte keyIndex;
    /**
     * Stored on its own; nothing here ties it to the length of kcv or ksn.
     */
    private int keyLen;
    private byte[] kcv;
    private byte[] ksn;

    public byte getKeyTypeSP() {
        return keyType;
    }

    public void setKeyTypeSP(byte keyType) {
        this.keyType = keyType;
    }

    public byte getKeyIndexSP() {
        return keyIndex;
    }

    public void setKeyIndexSP(byte keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getKeyLenSP() {
        return keyLen;
    }

    public void setKeyLenSP(int keyLen) {
        this.keyLen = keyLen;
    }

    public byte[] getKcvSP() {
        return kcv;
    }

    public void setKcvSP(byte[] kcv) {
        this.kcv = kcv;
    }

    public byte[] getKsnSP() {
        return ksn;
    }

    public void setKsnSP(byte[] ksn) {
        this.ksn = ksn;
    }
}
