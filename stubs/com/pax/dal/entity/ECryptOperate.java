package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ECryptOperate constants. */
public enum ECryptOperate {
    DECRYPT, ENCRYPT
}
