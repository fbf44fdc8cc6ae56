package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EPinBlockMode constants. */
public enum EPinBlockMode {
    HKEPS, ISO9564_0, ISO9564_1, ISO9564_3
}
