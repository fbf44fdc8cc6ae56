package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.EAT88SC1608SP;

/**
 * Thrown by SPICardAT88SC1608.
 */
public class SPAT88SC1608Exception extends Exception {

    public SPAT88SC1608Exception(EAT88SC1608SP error) {
        super(error.name());
    }
}
