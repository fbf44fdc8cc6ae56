package br.com.ralvelio.p2.internal.exceptions;

/**
 * Falha na comunicação por socket com o host.
 */
public class SocketConnectionException extends Exception {

    /**
     * Código do erro (ErrorCode).
     */
    private int errorCode;

    public SocketConnectionException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
