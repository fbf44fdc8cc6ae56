package com.sunmi.pay.hardware.aidlv2.bean;

/** Stand-in for the Sunmi pay SDK's EMV application entry: the AID the kernel may select. */
public class AidV2 {
    public byte[] aid;
    public byte selFlag;
    public byte[] version;
    public byte[] TACDefault;
    public byte[] TACDenial;
    public byte[] TACOnline;
    public byte[] floorLimit;
    public byte[] dDOL;
    public byte[] tDOL;
    public byte[] termClssLmt;
    public byte[] termClssOfflineFloorLmt;
    public byte[] cvmLmt;
}
