/*
 * Holds the host's reply to a cancellation as a mutable serializable bean whose setters store
 * values without checks.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Resposta do host a um cancelamento.
 */
public class CancelTransactionResponseData implements Serializable {

    /**
     * Valor cancelado em centavos.
     */
    private long amount;

    /**
     * NSU do adquirente do cancelamento.
     */
    private String nsuAcquirerCancellation;

    /**
     * Código de autorização do cancelamento.
     */
    private String authorizationCodeCancellation;

    /**
     * Data e hora do cancelamento no host (yyyyMMddHHmmss).
     */
    private long transactionTimestampCancellation;

    public long getAmount() {
        return amount;
    }

    /**
     * The cancelled amount is in centavos; 1050 means 10.50. An unset amount reads as 0.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getNsuAcquirerCancellation() {
        return nsuAcquirerCancellation;
    }

    /**
     * The acquirer NSU is a String here, unlike the numeric NSU fields in the request classes, so
     * leading zeros and non-digits are kept as given.
     */
    public void setNsuAcquirerCancellation(String nsuAcquirerCancellation) {
        this.nsuAcquirerCancellation = nsuAcquirerCancellation;
    }

    public String getAuthorizationCodeCancellation() {
        return authorizationCodeCancellation;
    }

    public void setAuthorizationCodeCancellation(String authorizationCodeCancellation) {
        this.authorizationCodeCancellation = authorizationCodeCancellation;
    }

    public long getTransactionTimestampCancellation() {
        return transactionTimestampCancellation;
    }

    /**
     * This is a 14-digit packed decimal, not epoch milliseconds, so it needs a long. It reads as 0
     * when the host value was never set.
     */
    public void setTransactionTimestampCancellation(long transactionTimestampCancellation) {
        this.transactionTimestampCancellation = transactionTimestampCancellation;
    }
}
