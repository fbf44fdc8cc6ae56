package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EDUKPTDesMode constants. */
public enum EDUKPTDesMode {
    CBC_DECRYPTION, CBC_ENCRYPTION, ECB_DECRYPTION, ECB_ENCRYPTION
}
