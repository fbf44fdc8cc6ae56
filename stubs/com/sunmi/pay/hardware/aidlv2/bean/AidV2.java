package com.sunmi.pay.hardware.aidlv2.bean;

/** Stand-in for the Sunmi pay SDK's EMV application entry: the AID the kernel may select. */
public class AidV2 {
    public byte[] aid;
}
