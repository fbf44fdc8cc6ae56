/*
 * Checked exception carrying the given EMagReturnsSP constant's name as its message.
 */
package br.com.calmeza.mag;

import br.com.calmeza.mag.enums.EMagReturnsSP;

/**
 * Thrown by SPIMag.
 */
public class SPMagException extends Exception {

    public SPMagException(EMagReturnsSP error) {
        super(error.name());
    }
}
