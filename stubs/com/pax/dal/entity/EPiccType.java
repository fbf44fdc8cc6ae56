package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EPiccType constants. */
public enum EPiccType {
    EXTERNAL, INTERNAL
}
