package br.com.calmeza.icc;

import br.com.calmeza.icc.enums.EAT24CxxSP;

/**
 * Thrown by SPICardAT24Cxx.
 */
public class SPAT24CxxException extends Exception {

    public SPAT24CxxException(EAT24CxxSP error) {
        super(error.name());
    }
}
