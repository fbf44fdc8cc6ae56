package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ETermInfoKey constants. */
public enum ETermInfoKey {
    AP_VER, BIOS_VER, CSN, EXTB_CFG, MAGB_CFG, MAINB_VER, MODEL, MODEL_ORIG, MON_VER, PORTB_CFG, RF_TYPE, RPC_VER, SN, SP_VER
}
