package com.pax.dal.exceptions;

/** Stand-in for the PAX DAL's ChannelException: an error code and its message. */
public class ChannelException extends Exception {
    private final int errCode;

    public ChannelException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
