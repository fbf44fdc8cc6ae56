package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EPedDesMode constants. */
public enum EPedDesMode {
    DECRYPT, ENCRYPT
}
