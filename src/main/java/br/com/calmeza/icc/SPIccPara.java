/*
 * Mutable holder with no checks. Each setter stores its argument exactly as given, and each getter
 * returns the stored value.
 */
package br.com.calmeza.icc;

/**
 * Reader parameters for one slot: an APDU format pair and reserved bytes.
 */
public class SPIccPara {
    /**
     * The format w and val bytes can be set separately. Nothing here ties one to the other or
     * limits their range.
     */
    private byte apdu_format_w;
    private byte apdu_format_val;
    private byte[] reserved;

    public byte getApdu_format_wSP() {
        return apdu_format_w;
    }

    public void setApdu_format_wSP(byte apduFormatW) {
        this.apdu_format_w = apduFormatW;
    }

    public byte getApdu_format_valSP() {
        return apdu_format_val;
    }

    public void setApdu_format_valSP(byte apduFormatVal) {
        this.apdu_format_val = apduFormatVal;
    }

    public byte[] getReservedSP() {
        return reserved;
    }

    /**
     * The array is kept by reference, so later changes to the caller's array show through this
     * getter.
     */
    public void setReservedSP(byte[] reserved) {
        this.reserved = reserved;
    }
}
