package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ERoute constants. */
public enum ERoute {
    ETHERNET, MOBILE, WIFI
}
