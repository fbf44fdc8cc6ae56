package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's MagDevException: an error code and its message. */
public class MagDevException extends Exception {
    private final int errCode;

    public MagDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
