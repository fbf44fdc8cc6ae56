/*
 * Unlike a type passed over AIDL, this class does not implement Parcelable.
 */
package com.selravel.transireservice;

/**
 * Stand-in for the terminal service's parcelable OperatorInfoBean: a mobile network found by a scan (state 1 available, 2 current, 3 forbidden).
 */
public class OperatorInfoBean {
    private String mOperatorAlphaLong;
    private String mOperatorAlphaShort;
    private String mOperatorNumeric;
    private int mState;

    public OperatorInfoBean(String mOperatorAlphaLong, String mOperatorAlphaShort, String mOperatorNumeric, int mState) {
        this.mOperatorAlphaLong = mOperatorAlphaLong;
        this.mOperatorAlphaShort = mOperatorAlphaShort;
        this.mOperatorNumeric = mOperatorNumeric;
        this.mState = mState;
    }

    public String getmOperatorAlphaLong() {
        return mOperatorAlphaLong;
    }

    public String getmOperatorAlphaShort() {
        return mOperatorAlphaShort;
    }

    public String getmOperatorNumeric() {
        return mOperatorNumeric;
    }

    public int getmState() {
        return mState;
    }
}
