package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's PiccDevException: an error code and its message. */
public class PiccDevException extends Exception {
    private final int errCode;

    public PiccDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
