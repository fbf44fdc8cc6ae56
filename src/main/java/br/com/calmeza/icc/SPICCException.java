package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.EIccReturnsSP;

/**
 * Thrown by SPIIcc.
 */
public class SPICCException extends Exception {

    public SPICCException(EIccReturnsSP error) {
        super(error.name());
    }
}
