package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EIdKeycCalcMode constants. */
public enum EIdKeycCalcMode {
    SM4_CBC_ENCRYPT, SM4_ECB_ENCRYPT
}
