/*
 * Holds the host's reply to a Tecban digital withdrawal inquiry as a mutable serializable bean
 * whose setters store values without checks.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Resposta da consulta de saque digital Tecban.
 */
public class InquiryTecbanWithdrawalQrcodeResponseData implements Serializable {

    /**
     * Valor sacado em centavos.
     */
    private long amount;

    /**
     * Código de autorização.
     */
    private String authorizationCode;

    /**
     * Identificação do cliente.
     */
    private String customerIdentification;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * Identificador da requisição Tecban.
     */
    private String requestId;

    /**
     * Data e hora da transação no host (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    public long getAmount() {
        return amount;
    }

    /**
     * The withdrawn amount is in centavos, for example 1050 for 10.50. Unset reads as 0.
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

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * A String, the same type as requestId in CreateTecbanWithdrawalQrcodeResponseData, so values
     * from the two replies can be compared with equals. Either may be null.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    /**
     * A 14-digit packed decimal, which needs a long. It is 0 if never set.
     */
    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }
}
