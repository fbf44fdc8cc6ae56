/*
 * A printer failure that carries an int code. Each constructor hands the code to
 * SPGenericException and also stores it in the field that getCodeError returns.
 */
package br.com.brariren.printer;

import br.com.brariren.SPGenericException;

public class SPPrinterException extends SPGenericException {


    private int codeError;

    public SPPrinterException(int codeError){
        super(codeError);
        this.codeError = codeError;
    }
    public SPPrinterException(int codeError, String message){

        super(codeError, message);
        this.codeError = codeError;

    }

    public int getCodeError() {
        return codeError;
    }
}
