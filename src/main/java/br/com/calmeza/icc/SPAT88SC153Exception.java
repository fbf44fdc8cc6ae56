package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.EAT88SC153SP;

/**
 * Thrown by SPICardAT88SC153.
 */
public class SPAT88SC153Exception extends Exception {

    public SPAT88SC153Exception(EAT88SC153SP error) {
        super(error.name());
    }
}
