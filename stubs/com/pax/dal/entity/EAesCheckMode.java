package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EAesCheckMode constants. */
public enum EAesCheckMode {
    KCV_ENCRYPT_0, KCV_ENCRYPT_FIX_DATA, KCV_MAC_INPUT_DATA, KCV_NONE
}
