package br.com.ralvelio.p2.internal.exceptions;

import br.com.ralvelio.p2.enums.Brand;

/**
 * Erro de validação de dados, locais ou respondidos pelo host.
 */
public class ValidationException extends Exception {

    /**
     * Código do erro: um ErrorCode do SDK ou o código de resposta do host.
     */
    private String errorCode;

    /**
     * Indica que o host recebeu a mensagem e respondeu.
     */
    private boolean hostCommunicationSuccess;

    /**
     * Código de resposta do adquirente.
     */
    private String acquirerResponseCode;

    /**
     * Dados EMV do emissor (hexadecimal).
     */
    private String issuerEmvData;

    /**
     * Bandeira informada pelo host.
     */
    private Brand brand;

    public ValidationException(String message) {
        super(message);
    }

    public ValidationException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ValidationException(String errorCode, String message, String acquirerResponseCode, String issuerEmvData, Brand brand) {
        super(message);
        this.errorCode = errorCode;
        this.hostCommunicationSuccess = true;
        this.acquirerResponseCode = acquirerResponseCode;
        this.issuerEmvData = issuerEmvData;
        this.brand = brand;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isHostCommunicationSuccess() {
        return hostCommunicationSuccess;
    }

    public String getAcquirerResponseCode() {
        return acquirerResponseCode;
    }

    public String getIssuerEmvData() {
        return issuerEmvData;
    }

    public Brand getBrand() {
        return brand;
    }
}
