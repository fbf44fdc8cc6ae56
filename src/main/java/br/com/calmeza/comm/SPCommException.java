package br.com.calmeza.comm;

import br.com.calmeza.comm.enums.ECommReturnsSP;

/**
 * Thrown by DalsaLia and the comm channels, from an ECommReturnsSP or from a code and a message.
 */
public class SPCommException extends Exception {

    public SPCommException(ECommReturnsSP error) {
        super(error.name());
    }

    public SPCommException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
