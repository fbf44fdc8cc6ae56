package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's RSA key: modulus, exponent (lengths in bits) and key information. */
public class SPRSAKeyInfo {
    private byte[] modulus;
    private int modulusLen;
    private byte[] exponent;
    private int exponentLen;
    private byte[] keyInfo;

    public byte[] getModulusSP() {
        return modulus;
    }

    public void setModulusSP(byte[] modulus) {
        this.modulus = modulus;
    }

    public int getModulusLenSP() {
        return modulusLen;
    }

    public void setModulusLenSP(int modulusLen) {
        this.modulusLen = modulusLen;
    }

    public byte[] getExponentSP() {
        return exponent;
    }

    public void setExponentSP(byte[] exponent) {
        this.exponent = exponent;
    }

    public int getExponentLenSP() {
        return exponentLen;
    }

    public void setExponentLenSP(int exponentLen) {
        this.exponentLen = exponentLen;
    }

    public byte[] getKeyInfoSP() {
        return keyInfo;
    }

    public void setKeyInfoSP(byte[] keyInfo) {
        this.keyInfo = keyInfo;
    }
}
