package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ETouchMode constants. */
public enum ETouchMode {
    FINGER, PEN
}
