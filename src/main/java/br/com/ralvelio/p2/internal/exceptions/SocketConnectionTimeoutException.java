package br.com.ralvelio.p2.internal.exceptions;

/**
 * O host não respondeu dentro do tempo limite, depois de a mensagem ter sido enviada.
 */
public class SocketConnectionTimeoutException extends SocketConnectionException {

    public SocketConnectionTimeoutException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
