/*
 * Checked exception with public errorCode and msg fields; msg is not passed to super, so
 * getMessage() returns null.
 */
package br.com.brariren.network;

public class SPNetworkException extends Exception {
    public final int errorCode;
    public final String msg;

    public SPNetworkException(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
