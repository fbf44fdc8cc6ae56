package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.EAT88SC102SP;

/**
 * Thrown by SPICardAT88SC102.
 */
public class SPAT88SC102Exception extends Exception {

    public SPAT88SC102Exception(EAT88SC102SP error) {
        super(error.name());
    }
}
