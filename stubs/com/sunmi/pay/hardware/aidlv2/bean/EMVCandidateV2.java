package com.sunmi.pay.hardware.aidlv2.bean;

/** Stand-in for the Sunmi pay SDK's candidate application offered for selection. */
public class EMVCandidateV2 {
    public String aid;
    public String appName;
}
