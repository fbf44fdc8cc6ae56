/*
 * Holds the host's reply to a PIX QR code inquiry as a mutable serializable bean whose setters
 * store values without checks.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Resposta da consulta de QR Code PIX.
 */
public class InquiryPixQrcodeResponseData implements Serializable {

    /**
     * Valor pago em centavos.
     */
    private long amount;

    /**
     * Código de autorização.
     */
    private String authorizationCode;

    /**
     * Identificação do pagador.
     */
    private String customerIdentification;

    /**
     * NSU do PIX.
     */
    private String nsuPix;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * Data e hora da transação no host (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    public long getAmount() {
        return amount;
    }

    /**
     * The paid amount is in centavos; 1050 means 10.50. An unset value reads as 0, the same as a
     * zero payment.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public String getCustomerIdentification() {
        return customerIdentification;
    }

    public void setCustomerIdentification(String customerIdentification) {
        this.customerIdentification = customerIdentification;
    }

    public String getNsuPix() {
        return nsuPix;
    }

    /**
     * The PIX NSU is a String, while nsuRalvelio is a long. Any correlation between the two needs
     * an explicit conversion.
     */
    public void setNsuPix(String nsuPix) {
        this.nsuPix = nsuPix;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    /**
     * A 14-digit yyyyMMddHHmmss value, which overflows an int and so is stored as a long.
     */
    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }
}
