/*
 * Holds the host's reply to a Pinsafe QR code inquiry as a mutable serializable bean whose setters
 * store values without checks.
 */
package br.com.ralvelio.p2.vo.response;

import br.com.ralvelio.p2.enums.Brand;

import java.io.Serializable;

/**
 * Resposta da consulta de QR Code Pinsafe.
 */
public class InquiryPinsafeQrcodeResponseData implements Serializable {

    /**
     * Código de autorização.
     */
    private String authorizationCode;

    /**
     * Bandeira.
     */
    private Brand brand;

    /**
     * NSU do adquirente.
     */
    private String nsuAcquirer;

    /**
     * NSU do QR Code.
     */
    private String nsuQrcode;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * Data e hora da transação no host (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    /**
     * Número do cartão truncado, ou número do celular.
     */
    private String truncatedCardNumber;

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * The brand defaults to null when not set, so consumers must null-check it before switching on
     * it.
     */
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getNsuAcquirer() {
        return nsuAcquirer;
    }

    public void setNsuAcquirer(String nsuAcquirer) {
        this.nsuAcquirer = nsuAcquirer;
    }

    public String getNsuQrcode() {
        return nsuQrcode;
    }

    public void setNsuQrcode(String nsuQrcode) {
        this.nsuQrcode = nsuQrcode;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    /**
     * The NSUs differ in type: this one is a long, while nsuAcquirer and nsuQrcode are strings.
     * Comparing them needs a conversion.
     */
    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    /**
     * A 14-digit packed decimal that needs a long. An unset value reads as 0.
     */
    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public String getTruncatedCardNumber() {
        return truncatedCardNumber;
    }

    /**
     * Nothing marks whether the stored value is a card number or a mobile number, so a consumer
     * has to tell the two apart from the content itself.
     */
    public void setTruncatedCardNumber(String truncatedCardNumber) {
        this.truncatedCardNumber = truncatedCardNumber;
    }
}
