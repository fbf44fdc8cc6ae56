package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EDUKPTPinMode constants. */
public enum EDUKPTPinMode {
    AS2805, AS2805_INC, HKEPS, HKEPS_INC, ISO9564_0, ISO9564_0_INC, ISO9564_1, ISO9564_1_INC, ISO9564_2, ISO9564_2_INC
}
