/*
 * Checked exception that carries an integer error code, with or without a message; the code cannot
 * change after construction.
 */
package br.com.brariren;

public class SPGenericException extends Exception {

    public final int errorCode;

    public SPGenericException(int errorCode) {
        this.errorCode = errorCode;
    }

    public SPGenericException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
