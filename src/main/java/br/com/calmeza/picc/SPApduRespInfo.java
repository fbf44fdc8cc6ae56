/*
 * Mutable holder for two bytes and a byte array, each set and read through paired accessors
 * without checks.
 */
package br.com.calmeza.picc;

public class SPApduRespInfo {
    private byte swA;
    private byte swB;
    /**
     * Null until set; the setter keeps the caller's array itself, not a copy.
     */
    private byte[] dataOut;

    public SPApduRespInfo() {
    }

    public byte[] getGetDataOutSP() {
        return dataOut;
    }

    public byte getSwaSP() {
        return swA;
    }

    public byte getSwbSP() {
        return swB;
    }

    public void setGetDataOutSP(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public void setSwaSP(byte swA) {
        this.swA = swA;
    }

    public void setSwbSP(byte swB) {
        this.swB = swB;
    }
}
