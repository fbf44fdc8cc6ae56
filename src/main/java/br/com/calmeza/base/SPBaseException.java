package br.com.calmeza.base;

import br.com.calmeza.base.enums.EBaseReturnsSP;

/**
 * Thrown by SPIBase.
 */
public class SPBaseException extends Exception {

    public SPBaseException(EBaseReturnsSP error) {
        super(error.name());
    }
}
