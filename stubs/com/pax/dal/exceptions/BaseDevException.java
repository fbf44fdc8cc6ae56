package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's BaseDevException: an error code and its message. */
public class BaseDevException extends Exception {
    private final int errCode;

    public BaseDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
