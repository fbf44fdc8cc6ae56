package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's Sle4442DevException: an error code and its message. */
public class Sle4442DevException extends Exception {
    private final int errCode;

    public Sle4442DevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
