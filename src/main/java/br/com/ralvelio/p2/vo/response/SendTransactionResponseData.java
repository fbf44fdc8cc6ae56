/*
 * Carries a host's reply to one transaction as a serializable bean whose setters store values with
 * no checks. The host timestamp is packed as a decimal yyyyMMddHHmmss number inside a long. The
 * issuer EMV data stays as hexadecimal text, so converting it to bytes is left to whoever reads
 * it.
 */
package br.com.ralvelio.p2.vo.response;

import br.com.ralvelio.p2.enums.Brand;

import java.io.Serializable;

/**
 * Resposta do host a uma transação.
 */
public class SendTransactionResponseData implements Serializable {

    /**
     * Data e hora da transação no host (yyyyMMddHHmmss); 0 quando ausente.
     */
    private long hostTimestamp;

    /**
     * NSU do adquirente.
     */
    private String nsuAcquirer;

    /**
     * Código de autorização.
     */
    private String authorizationCode;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * Bandeira.
     */
    private Brand brand;

    /**
     * Dados extras devolvidos pelo host.
     */
    private String extraData;

    /**
     * Dados EMV do emissor (hexadecimal).
     */
    private String issuerEMVData;

    /**
     * Returns 0 both when the host sent no timestamp and when the setter was never called, since a
     * long field starts at 0. Callers must test for 0 before splitting the digits into date parts.
     */
    public long getHostTimestamp() {
        return hostTimestamp;
    }

    public void setHostTimestamp(long hostTimestamp) {
        this.hostTimestamp = hostTimestamp;
    }

    public String getNsuAcquirer() {
        return nsuAcquirer;
    }

    public void setNsuAcquirer(String nsuAcquirer) {
        this.nsuAcquirer = nsuAcquirer;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /**
     * A primitive long, so an unset value reads as 0 and cannot be told apart from a real zero.
     */
    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getIssuerEMVData() {
        return issuerEMVData;
    }

    /**
     * Stored as given: null is accepted, and nothing checks that the text is valid hexadecimal.
     */
    public void setIssuerEMVData(String issuerEMVData) {
        this.issuerEMVData = issuerEMVData;
    }
}
