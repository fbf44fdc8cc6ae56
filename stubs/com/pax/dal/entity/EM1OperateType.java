package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EM1OperateType constants. */
public enum EM1OperateType {
    BACKUP, DECREMENT, INCREMENT
}
