package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ECryptOpt constants. */
public enum ECryptOpt {
    CBC, CFB, ECB, OFB
}
