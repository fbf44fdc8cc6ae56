/*
 * Checked exception carrying the given ESle4442SP constant's name as its message.
 */
package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.ESle4442SP;

/**
 * Thrown by SPICardSle4442.
 */
public class SPSle4442Exception extends Exception {

    public SPSle4442Exception(ESle4442SP error) {
        super(error.name());
    }
}
