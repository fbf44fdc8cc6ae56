package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's AT88SC102DevException: an error code and its message. */
public class AT88SC102DevException extends Exception {
    private final int errCode;

    public AT88SC102DevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
