package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EDetectMode constants. */
public enum EDetectMode {
    EMV_AB, ISO14443_AB, ONLY_A, ONLY_B, ONLY_M
}
