package br.com.calmeza.commmanager;

import br.com.calmeza.commmanager.enums.ECommManagerReturnsSP;

/**
 * Thrown by the comm manager (SPICommManager).
 */
public class SPCommManagerException extends Exception {

    public SPCommManagerException(ECommManagerReturnsSP error) {
        super(error.name());
    }
}
