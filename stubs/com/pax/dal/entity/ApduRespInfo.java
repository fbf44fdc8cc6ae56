package com.pax.dal.entity;

/** Stand-in for the PAX DAL's a response APDU. */
public class ApduRespInfo {
    private byte[] dataOut;
    private byte swA;
    private byte swB;

    public byte[] getDataOut() { return dataOut; }
    public void setDataOut(byte[] dataOut) { this.dataOut = dataOut; }
    public byte getSwA() { return swA; }
    public void setSwA(byte swA) { this.swA = swA; }
    public byte getSwB() { return swB; }
    public void setSwB(byte swB) { this.swB = swB; }
}
