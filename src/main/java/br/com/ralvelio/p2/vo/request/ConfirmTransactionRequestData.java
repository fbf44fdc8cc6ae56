/*
 * Serializable holder for confirming an earlier transaction. It carries the amount, capture type
 * and payment method, the original terminal NSU and timestamp, the platform NSU, the last four
 * card digits, EMV tags, and a flag for waiting on the confirmation result. Accessors store and
 * return values with no checks.
 */
package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Dados de confirmação de uma transação.
 */
public class ConfirmTransactionRequestData implements Serializable {

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Tipo de captura.
     */
    private CaptureType captureType;

    /**
     * NSU do terminal da transação original.
     */
    private int originalNsuTransaction;

    /**
     * Data e hora da transação original (yyyyMMddHHmmss).
     */
    private long originalTransactionTimestamp;

    /**
     * Últimos 4 dígitos do cartão.
     */
    private String last4DigitsCard;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * NSU Ralvelio da transação original.
     */
    private long nsuRalvelio;

    /**
     * Tags EMV (hexadecimal).
     */
    private String emvTags;

    /**
     * Indica que o resultado da confirmação é aguardado.
     */
    private boolean waitForTransactionConfirmationResult;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    /**
     * An int like TransactionData.nsuTerminal, so that value copies across without a cast.
     */
    public int getOriginalNsuTransaction() {
        return originalNsuTransaction;
    }

    public void setOriginalNsuTransaction(int originalNsuTransaction) {
        this.originalNsuTransaction = originalNsuTransaction;
    }

    /**
     * A long because the 14 yyyyMMddHHmmss digits exceed the int maximum of 2147483647.
     */
    public long getOriginalTransactionTimestamp() {
        return originalTransactionTimestamp;
    }

    public void setOriginalTransactionTimestamp(long originalTransactionTimestamp) {
        this.originalTransactionTimestamp = originalTransactionTimestamp;
    }

    /**
     * Stored as given; the setter neither trims nor checks the length.
     */
    public String getLast4DigitsCard() {
        return last4DigitsCard;
    }

    public void setLast4DigitsCard(String last4DigitsCard) {
        this.last4DigitsCard = last4DigitsCard;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    /**
     * Hex text that HexUtil.hexStringToByteArray can turn into bytes.
     */
    public String getEmvTags() {
        return emvTags;
    }

    public void setEmvTags(String emvTags) {
        this.emvTags = emvTags;
    }

    /**
     * Reads false when never set.
     */
    public boolean isWaitForTransactionConfirmationResult() {
        return waitForTransactionConfirmationResult;
    }

    public void setWaitForTransactionConfirmationResult(boolean waitForTransactionConfirmationResult) {
        this.waitForTransactionConfirmationResult = waitForTransactionConfirmationResult;
    }
}
