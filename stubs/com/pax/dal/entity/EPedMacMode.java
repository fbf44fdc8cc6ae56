package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EPedMacMode constants. */
public enum EPedMacMode {
    MODE_00, MODE_01, MODE_02, MODE_03, MODE_05
}
