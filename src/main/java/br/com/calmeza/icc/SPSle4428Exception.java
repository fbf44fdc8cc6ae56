/*
 * Checked exception carrying the given ESle4428SP constant's name as its message.
 */
package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.ESle4428SP;

/**
 * Thrown by SPICardSle4428.
 */
public class SPSle4428Exception extends Exception {

    public SPSle4428Exception(ESle4428SP error) {
        super(error.name());
    }
}
