package br.com.calmeza.sys;

import br.com.calmeza.sys.enums.ESysReturnsSP;

/**
 * Thrown by SPISys; the message is the return's text.
 */
public class SPSysException extends Exception {

    public SPSysException(ESysReturnsSP sysReturns) {
        super(sysReturns.getRetString());
    }
}
