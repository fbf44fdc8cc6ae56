package com.sunmi.pay.hardware.aidlv2.bean;

/** Stand-in for the Sunmi pay SDK's EMV terminal parameters (country and currency codes). */
public class EmvTermParamV2 {
    public String countryCode;
    public String currencyCode;
}
