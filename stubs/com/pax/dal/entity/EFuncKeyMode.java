package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EFuncKeyMode constants. */
public enum EFuncKeyMode {
    CLEAR_ALL, CLEAR_LAST
}
