package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EPedType constants. */
public enum EPedType {
    EXTERNAL_TYPEA, EXTERNAL_TYPEB, EXTERNAL_TYPEC, INTERNAL
}
