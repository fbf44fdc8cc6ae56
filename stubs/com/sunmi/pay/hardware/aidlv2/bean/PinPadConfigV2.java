package com.sunmi.pay.hardware.aidlv2.bean;

/**
 * Stand-in for the Sunmi pay SDK's PIN pad settings: PIN type (0 online, 1 offline), the 12 PAN
 * digits of the PIN block, timeout, key index, digit limits and key system (1 DUKPT).
 */
public class PinPadConfigV2 {
    public int pinPadType;
    public int pinType;
    public boolean orderNumKey;
    public byte[] pan;
    public int timeout;
    public int pinKeyIndex;
    public int minInput;
    public int maxInput;
    public int keySystem;
    public int algorithmType;

    public void setPinPadType(int pinPadType) {
        this.pinPadType = pinPadType;
    }

    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    public void setOrderNumKey(boolean orderNumKey) {
        this.orderNumKey = orderNumKey;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPinKeyIndex(int pinKeyIndex) {
        this.pinKeyIndex = pinKeyIndex;
    }

    public void setMinInput(int minInput) {
        this.minInput = minInput;
    }

    public void setMaxInput(int maxInput) {
        this.maxInput = maxInput;
    }

    public void setKeySystem(int keySystem) {
        this.keySystem = keySystem;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }
}
