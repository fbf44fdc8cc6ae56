package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's key information. */
public class SPKeyInfo {
    private final byte keyType;
    private final byte keyIndex;
    private final int keyLen;
    private final byte[] kcv;
    private final byte[] ksn;

    public SPKeyInfo(byte keyType, byte keyIndex, int keyLen, byte[] kcv, byte[] ksn) {
        this.keyType = keyType;
        this.keyIndex = keyIndex;
        this.keyLen = keyLen;
        this.kcv = kcv;
        this.ksn = ksn;
    }

    public byte getKeyTypeSP() {
        return keyType;
    }

    public byte getKeyIndexSP() {
        return keyIndex;
    }

    public int getKeyLenSP() {
        return keyLen;
    }

    public byte[] getKcvSP() {
        return kcv;
    }

    public byte[] getKsnSP() {
        return ksn;
    }
}
