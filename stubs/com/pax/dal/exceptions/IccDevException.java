package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's IccDevException: an error code and its message. */
public class IccDevException extends Exception {
    private final int errCode;

    public IccDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
