package br.com.ralvelio.p2.root;

/**
 * Erro de uso do SDK.
 */
public class RalvelioSdkException extends Exception {

    public RalvelioSdkException(String message) {
        super(message);
    }
}
