/*
 * Serializable holder for one completed transaction. It carries the sale values, terminal and host
 * identifiers, cancellation identifiers, and bill payment data. It has only plain getters and
 * setters with no checks, so a setter stores whatever it receives. A getter for a field never set
 * returns 0, false or null by type. Because it is Serializable, an instance can be put into a
 * Bundle with putSerializable.
 */
package br.com.ralvelio.p2.vo;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;

import java.io.Serializable;

/**
 * Dados de uma transação efetuada.
 */
public class TransactionData implements Serializable {

    /**
     * NSU do terminal.
     */
    private int nsuTerminal;

    /**
     * Data e hora da transação no terminal (yyyyMMddHHmmss).
     */
    private long terminalTimestamp;

    /**
     * Status da transação.
     */
    private TransactionStatusInquiryResponse status;

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Valor original em centavos (pré-autorização).
     */
    private long originalAmount;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Quantidade de parcelas.
     */
    private int totalInstallments;

    /**
     * Tipo de captura.
     */
    private CaptureType captureType;

    /**
     * Bandeira.
     */
    private Brand brand;

    /**
     * Número do cartão mascarado, ou número do celular na conta digital.
     */
    private String cardNumber;

    /**
     * Nome da bandeira ou do produto do cartão.
     */
    private String cardName;

    /**
     * Nome da aplicação EMV.
     */
    private String applicationName;

    /**
     * AID da aplicação EMV.
     */
    private String aid;

    /**
     * Criptograma ARQC.
     */
    private String arqc;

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
     * Data e hora da transação no host (yyyyMMddHHmmss).
     */
    private long hostTimestamp;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * NSU do adquirente do cancelamento.
     */
    private String nsuAcquirerCancellation;

    /**
     * Código de autorização do cancelamento.
     */
    private String authorizationCodeCancellation;

    /**
     * NSU do host do cancelamento.
     */
    private long nsuHostCancellation;

    /**
     * Data e hora do cancelamento no host (yyyyMMddHHmmss).
     */
    private long hostTimestampCancellation;

    /**
     * Indica que a senha foi capturada.
     */
    private boolean pinCaptured;

    /**
     * Indica que a transação exige assinatura.
     */
    private boolean transactionWithSignature;

    /**
     * Dados extras da transação.
     */
    private String extraData;

    /**
     * Autenticação do pagamento de conta.
     */
    private String billPaymentAuthentication;

    /**
     * NSU do pagamento de conta.
     */
    private String billPaymentPaymentNSU;

    /**
     * The terminal NSU is an int while the host and platform NSUs are long, so copying a long into
     * this field needs a cast.
     */
    public int getNsuTerminal() {
        return nsuTerminal;
    }

    public void setNsuTerminal(int nsuTerminal) {
        this.nsuTerminal = nsuTerminal;
    }

    /**
     * Held as 14 digits in yyyyMMddHHmmss order. DateUtilities.buildLiteralRepresentation(long)
     * turns it into dd/MM/yyyy HH:mm:ss, or returns the digits unchanged when they fail to parse.
     */
    public long getTerminalTimestamp() {
        return terminalTimestamp;
    }

    public void setTerminalTimestamp(long terminalTimestamp) {
        this.terminalTimestamp = terminalTimestamp;
    }

    /**
     * Null until set, so readers must handle a missing status.
     */
    public TransactionStatusInquiryResponse getStatus() {
        return status;
    }

    public void setStatus(TransactionStatusInquiryResponse status) {
        this.status = status;
    }

    /**
     * A whole number of cents: 123450 divided by 100 gives 1234.5, which Currency.maskCurrency
     * with BRAZILIAN_REAL prints as "1.234,50".
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOriginalAmount() {
        return originalAmount;
    }

    /**
     * Uses the same cents scale as amount, so the two compare directly.
     */
    public void setOriginalAmount(long originalAmount) {
        this.originalAmount = originalAmount;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * An int here, while request classes hold installments as a short; a short widens in without a
     * cast, but the reverse needs one.
     */
    public int getTotalInstallments() {
        return totalInstallments;
    }

    public void setTotalInstallments(int totalInstallments) {
        this.totalInstallments = totalInstallments;
    }

    /**
     * Enum fields are null until set.
     */
    public CaptureType getCaptureType() {
        return captureType;
    }

    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    /**
     * Stored exactly as given; no masking is applied here.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * AID and ARQC are plain strings with no format check.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getArqc() {
        return arqc;
    }

    public void setArqc(String arqc) {
        this.arqc = arqc;
    }

    /**
     * The acquirer NSU and authorization code are strings, unlike the numeric host NSU, so any
     * leading zeros are kept.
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

    /**
     * The host NSU and host timestamp are longs that read 0 when unset.
     */
    public long getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(long nsuHost) {
        this.nsuHost = nsuHost;
    }

    public long getHostTimestamp() {
        return hostTimestamp;
    }

    public void setHostTimestamp(long hostTimestamp) {
        this.hostTimestamp = hostTimestamp;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    /**
     * The cancellation fields are separate from the sale fields, so setting them leaves the
     * original NSU, code and host timestamp untouched.
     */
    public String getNsuAcquirerCancellation() {
        return nsuAcquirerCancellation;
    }

    public void setNsuAcquirerCancellation(String nsuAcquirerCancellation) {
        this.nsuAcquirerCancellation = nsuAcquirerCancellation;
    }

    public String getAuthorizationCodeCancellation() {
        return authorizationCodeCancellation;
    }

    public void setAuthorizationCodeCancellation(String authorizationCodeCancellation) {
        this.authorizationCodeCancellation = authorizationCodeCancellation;
    }

    public long getNsuHostCancellation() {
        return nsuHostCancellation;
    }

    public void setNsuHostCancellation(long nsuHostCancellation) {
        this.nsuHostCancellation = nsuHostCancellation;
    }

    public long getHostTimestampCancellation() {
        return hostTimestampCancellation;
    }

    /**
     * Same yyyyMMddHHmmss layout as hostTimestamp, so the same DateUtilities conversion applies.
     */
    public void setHostTimestampCancellation(long hostTimestampCancellation) {
        this.hostTimestampCancellation = hostTimestampCancellation;
    }

    /**
     * Both flags read false when never set.
     */
    public boolean isPinCaptured() {
        return pinCaptured;
    }

    public void setPinCaptured(boolean pinCaptured) {
        this.pinCaptured = pinCaptured;
    }

    public boolean isTransactionWithSignature() {
        return transactionWithSignature;
    }

    public void setTransactionWithSignature(boolean transactionWithSignature) {
        this.transactionWithSignature = transactionWithSignature;
    }

    /**
     * Kept as a single string; nothing here parses it.
     */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getBillPaymentAuthentication() {
        return billPaymentAuthentication;
    }

    public void setBillPaymentAuthentication(String billPaymentAuthentication) {
        this.billPaymentAuthentication = billPaymentAuthentication;
    }

    /**
     * Both bill payment fields stay null on a transaction that never sets them.
     */
    public String getBillPaymentPaymentNSU() {
        return billPaymentPaymentNSU;
    }

    public void setBillPaymentPaymentNSU(String billPaymentPaymentNSU) {
        this.billPaymentPaymentNSU = billPaymentPaymentNSU;
    }
}
