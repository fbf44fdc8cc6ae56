/*
 * Exception whose message is the name of the given EPhoneManagerReturnsSP constant.
 */
package br.com.calmeza.phonemanager;

import br.com.calmeza.phonemanager.enums.EPhoneManagerReturnsSP;

/**
 * Thrown by SPIPhoneManager.
 */
public class SPPhoneException extends Exception {

    public SPPhoneException(EPhoneManagerReturnsSP error) {
        super(error.name());
    }
}
