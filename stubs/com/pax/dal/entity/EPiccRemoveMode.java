package com.pax.dal.entity;

/** Stand-in for the PAX DAL's ways to wait for a contactless card's removal. */
public enum EPiccRemoveMode {
    REMOVE, HALT, EMV
}
