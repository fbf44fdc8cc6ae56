package com.pax.dal.entity;

/** Stand-in for the PAX DAL's caller that enciphers data for a protected system call. */
public interface ASCaller {
    byte[] getEncryptData(byte[] data);
}
