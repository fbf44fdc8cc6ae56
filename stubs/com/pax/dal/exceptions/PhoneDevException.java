package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's PhoneDevException: an error code and its message. */
public class PhoneDevException extends Exception {
    private final int errCode;

    public PhoneDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
