/*
 * SPGenericException subtype that also keeps its code in a private field, read through
 * getCodeError. Both constructors store the same value there and in the inherited errorCode.
 */
package br.com.brariren.base;

import br.com.brariren.SPGenericException;

public class SPBaseException extends SPGenericException {

    private int codeError;

    public SPBaseException(int errorCode) {
        super(errorCode);
        this.codeError = errorCode;
    }

    public int getCodeError() {
        return codeError;
    }

    public SPBaseException(int errorCode, String message) {
        super(errorCode, message);
        this.codeError = errorCode;
    }
}
