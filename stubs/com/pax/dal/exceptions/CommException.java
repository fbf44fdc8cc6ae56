package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's CommException: an error code and its message. */
public class CommException extends Exception {
    private final int errCode;

    public CommException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
