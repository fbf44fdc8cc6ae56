package br.com.calmeza.commmanager;

/**
 * Thrown by SPIChannel, with the error code of the channel.
 */
public class SPChannelException extends Exception {

    public SPChannelException(int errorCode) {
        super(String.valueOf(errorCode));
    }
}
