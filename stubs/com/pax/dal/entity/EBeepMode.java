package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EBeepMode constants. */
public enum EBeepMode {
    FREQUENCE_LEVEL_0, FREQUENCE_LEVEL_1, FREQUENCE_LEVEL_2, FREQUENCE_LEVEL_3, FREQUENCE_LEVEL_4, FREQUENCE_LEVEL_5, FREQUENCE_LEVEL_6
}
