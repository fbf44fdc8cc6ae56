/*
 * A system failure that carries an int code. The code is built from a raw int or from an
 * ESysReturnsSP, and getCodeError returns the same value that was passed to SPGenericException.
 */
package br.com.brariren.sys;

import br.com.brariren.SPGenericException;
import br.com.brariren.sys.enums.ESysReturnsSP;

public class SPSysException extends SPGenericException {

    private int errorCode;

    public SPSysException(int code){
        super(code);
        errorCode = code;
    }

    public int getCodeError() {
        return errorCode;
    }

    public SPSysException(int code, String msg){
        super(code,msg);
        errorCode = code;
    }

    public SPSysException(ESysReturnsSP sysReturns){
        super(sysReturns.getCode(), sysReturns.getRetString());
        errorCode = sysReturns.getCode();
    }

    public SPSysException(ESysReturnsSP sysReturns, String extraMsg){
        // The message is the enum's return string, then ": ", then extraMsg. For example, "Busy"
        // with "retry" gives "Busy: retry", and a null extraMsg appends "null". A null sysReturns
        // throws NullPointerException.
        super(sysReturns.getCode(), sysReturns.getRetString() + ": " + extraMsg);
        errorCode = sysReturns.getCode();
    }

}
