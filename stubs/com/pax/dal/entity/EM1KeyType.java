package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EM1KeyType constants. */
public enum EM1KeyType {
    TYPE_A, TYPE_B
}
