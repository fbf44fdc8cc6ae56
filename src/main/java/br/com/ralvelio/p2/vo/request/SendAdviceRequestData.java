/*
 * Serializable request describing a declined transaction. It carries the amount, installments,
 * capture type and payment method, the terminal NSU and timestamp, the platform NSU, EMV tags,
 * card expiry, the encrypted and masked card number parts, the last four digits, and the acquirer
 * key index. Getters and setters store and return values as given, with no checks.
 */
package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Dados de aviso de transação negada pelo cartão.
 */
public class SendAdviceRequestData implements Serializable {

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Quantidade de parcelas.
     */
    private short installmentsNumber;

    /**
     * Tipo de captura.
     */
    private CaptureType captureType;

    /**
     * NSU do terminal.
     */
    private int nsuTransaction;

    /**
     * Data e hora da transação no terminal (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    /**
     * NSU Ralvelio da transação.
     */
    private long nsuRalvelio;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Tags EMV (hexadecimal).
     */
    private String emvTags;

    /**
     * Validade do cartão (yyMM).
     */
    private String cardExpirationDate;

    /**
     * Parte criptografada do número do cartão.
     */
    private String encryptedPartCardNumber;

    /**
     * Número do cartão mascarado.
     */
    private String maskedCardNumber;

    /**
     * Últimos 4 dígitos do cartão.
     */
    private String last4DigitsCard;

    /**
     * Índice da chave do adquirente.
     */
    private int acquirerMasterKeyIndex;

    /**
     * Uses the same cents scale as TransactionData.amount.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * A short that reads 0 when unset and cannot hold more than 32767.
     */
    public short getInstallmentsNumber() {
        return installmentsNumber;
    }

    public void setInstallmentsNumber(short installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    /**
     * An int, the same type as TransactionData.nsuTerminal and
     * ConfirmTransactionRequestData.originalNsuTransaction.
     */
    public int getNsuTransaction() {
        return nsuTransaction;
    }

    public void setNsuTransaction(int nsuTransaction) {
        this.nsuTransaction = nsuTransaction;
    }

    /**
     * The 14 yyyyMMddHHmmss digits do not fit an int, hence the long.
     */
    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * Hex text that HexUtil.hexStringToByteArray can convert to bytes.
     */
    public String getEmvTags() {
        return emvTags;
    }

    public void setEmvTags(String emvTags) {
        this.emvTags = emvTags;
    }

    /**
     * Kept as a four-character string, so a leading zero in the month is not lost.
     */
    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    /**
     * Held apart from the masked number and last four digits; each is set on its own.
     */
    public String getEncryptedPartCardNumber() {
        return encryptedPartCardNumber;
    }

    public void setEncryptedPartCardNumber(String encryptedPartCardNumber) {
        this.encryptedPartCardNumber = encryptedPartCardNumber;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public void setMaskedCardNumber(String maskedCardNumber) {
        this.maskedCardNumber = maskedCardNumber;
    }

    public String getLast4DigitsCard() {
        return last4DigitsCard;
    }

    public void setLast4DigitsCard(String last4DigitsCard) {
        this.last4DigitsCard = last4DigitsCard;
    }

    /**
     * An int index that reads 0 when unset; no range check is made here.
     */
    public int getAcquirerMasterKeyIndex() {
        return acquirerMasterKeyIndex;
    }

    public void setAcquirerMasterKeyIndex(int acquirerMasterKeyIndex) {
        this.acquirerMasterKeyIndex = acquirerMasterKeyIndex;
    }
}
