/*
 * Exception whose message is the name of the given EPedReturnsSP constant.
 */
package br.com.calmeza.ped;

import br.com.calmeza.ped.enums.EPedReturnsSP;

/**
 * Thrown by SPIPed.
 */
public class SPPedException extends Exception {

    public SPPedException(EPedReturnsSP error) {
        super(error.name());
    }
}
