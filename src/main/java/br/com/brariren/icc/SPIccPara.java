package br.com.brariren.icc;

/**
 * Reader parameters for one slot: an APDU format pair and reserved bytes.
 */
public class SPIccPara {
    public byte getApdu_format_wSP() {
        return 0;
    }

    public void setApdu_format_wSP(byte apduFormatW) {
    }

    public byte getApdu_format_valSP() {
        return 0;
    }

    public void setApdu_format_valSP(byte apduFormatVal) {
    }

    public byte[] getReservedSP() {
        return null;
    }

    public void setReservedSP(byte[] reserved) {
    }
}
