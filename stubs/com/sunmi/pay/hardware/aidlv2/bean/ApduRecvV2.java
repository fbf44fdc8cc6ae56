package com.sunmi.pay.hardware.aidlv2.bean;

/** Stand-in for the Sunmi pay SDK's response APDU: data and the two status words. */
public class ApduRecvV2 {
    public byte[] outData;
    public byte swa;
    public byte swb;
}
