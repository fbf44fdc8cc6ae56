package br.com.calmeza.ped;

/**
 * Data recovered with an RSA key and the key information.
 */
public class SPRSARecoverInfo {
    private byte[] data;
    private byte[] keyInfo;

    public byte[] getDataSP() {
        return data;
    }

    public void setDataSP(byte[] data) {
        this.data = data;
    }

    public byte[] getKeyInfoSP() {
        return keyInfo;
    }

    public void setKeyInfoSP(byte[] keyInfo) {
        this.keyInfo = keyInfo;
    }
}
