package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EChannelType constants. */
public enum EChannelType {
    BT, LAN, MOBILE, WIFI
}
