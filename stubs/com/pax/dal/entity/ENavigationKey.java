package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ENavigationKey constants. */
public enum ENavigationKey {
    BACK, HOME, RECENT
}
