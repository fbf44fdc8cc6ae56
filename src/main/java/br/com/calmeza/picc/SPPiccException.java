/*
 * Exception whose message is the name of the given EPiccReturnsSP constant.
 */
package br.com.calmeza.picc;

import br.com.calmeza.picc.enums.EPiccReturnsSP;

/**
 * Thrown by SPIPicc.
 */
public class SPPiccException extends Exception {

    public SPPiccException(EPiccReturnsSP error) {
        super(error.name());
    }
}
