/*
 * Holds the details of the last card transaction sent to the host: terminal and host sequence
 * numbers, amount, timestamps, status and enum-typed card data. It is a plain mutable holder with
 * no logic; primitive fields read 0 and enum or String fields read null until their setters run,
 * so a zero NSU or timestamp may simply mean the value was never set.
 */
package br.com.ralvelio.p2.internal.dataaccess.entities;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;

/**
 * Última transação de cartão enviada ao host.
 */
public class LastTransactionEntity {

    /**
     * NSU do terminal.
     */
    private int nsuTerminal;

    /**
     * Data e hora da transação no terminal (yyyyMMddHHmmss).
     */
    private long terminalTimestamp;

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Tipo de captura.
     */
    private CaptureType captureType;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Status da transação.
     */
    private TransactionStatusInquiryResponse status;

    /**
     * NSU do adquirente.
     */
    private String nsuAcquirer;

    /**
     * Código de autorização.
     */
    private String authorizationCode;

    /**
     * NSU do host.
     */
    private long nsuHost;

    /**
     * NSU do host do cancelamento.
     */
    private long nsuHostCancellation;

    /**
     * Data e hora da transação no host (yyyyMMddHHmmss).
     */
    private long hostTimestamp;

    /**
     * Data e hora do cancelamento no host (yyyyMMddHHmmss).
     */
    private long hostTimestampCancellation;

    /**
     * Bandeira.
     */
    private Brand brand;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * The terminal NSU is an int while the host NSUs are long, so copying between them needs a
     * widening or a checked narrowing conversion.
     */
    public int getNsuTerminal() {
        return nsuTerminal;
    }

    public void setNsuTerminal(int nsuTerminal) {
        this.nsuTerminal = nsuTerminal;
    }

    /**
     * Timestamps pack the 14 digits of yyyyMMddHHmmss into a long, which orders two of them
     * correctly by plain numeric comparison; an int could not hold 14 digits.
     */
    public long getTerminalTimestamp() {
        return terminalTimestamp;
    }

    public void setTerminalTimestamp(long terminalTimestamp) {
        this.terminalTimestamp = terminalTimestamp;
    }

    /**
     * Amount is an integer count of cents, so 1050 stands for 10.50 and no floating-point rounding
     * enters.
     */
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

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Can be null, for instance when it was set from TransactionStatusInquiryResponse.fromValue
     * with a code outside 1 to 5.
     */
    public TransactionStatusInquiryResponse getStatus() {
        return status;
    }

    public void setStatus(TransactionStatusInquiryResponse status) {
        this.status = status;
    }

    /**
     * Acquirer NSU and authorization code are Strings, so leading zeros or letters are kept as
     * received.
     */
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

    public long getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(long nsuHost) {
        this.nsuHost = nsuHost;
    }

    /**
     * Kept apart from nsuHost and hostTimestamp, so storing a cancellation does not overwrite the
     * original values; both cancellation fields read 0 until set.
     */
    public long getNsuHostCancellation() {
        return nsuHostCancellation;
    }

    public void setNsuHostCancellation(long nsuHostCancellation) {
        this.nsuHostCancellation = nsuHostCancellation;
    }

    public long getHostTimestamp() {
        return hostTimestamp;
    }

    public void setHostTimestamp(long hostTimestamp) {
        this.hostTimestamp = hostTimestamp;
    }

    public long getHostTimestampCancellation() {
        return hostTimestampCancellation;
    }

    public void setHostTimestampCancellation(long hostTimestampCancellation) {
        this.hostTimestampCancellation = hostTimestampCancellation;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }
}
