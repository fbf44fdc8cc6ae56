/*
 * Holds the data needed to undo an earlier transaction as a mutable serializable bean whose
 * setters store values without checks. The original transaction is identified by its terminal NSU
 * and its timestamp. Card data can come as track 2, full number, encrypted part, last four digits
 * and EMV tags, and nothing here requires any particular combination. Unset numbers read as 0, and
 * unset strings and enums read as null.
 */
package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Dados de desfazimento de uma transação.
 */
public class UndoTransactionRequestData implements Serializable {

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
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Índice da chave do adquirente.
     */
    private int acquirerMasterKeyIndex;

    /**
     * Mensagem auxiliar do desfazimento.
     */
    private String auxiliaryMessage;

    /**
     * Validade do cartão (yyMM).
     */
    private String cardExpirationDate;

    /**
     * Parte criptografada do número do cartão.
     */
    private String encryptedPartCardNumber;

    /**
     * Últimos 4 dígitos do cartão.
     */
    private String last4DigitsCard;

    /**
     * Trilha 2.
     */
    private String track2;

    /**
     * Número do cartão.
     */
    private String cardNumber;

    /**
     * Tags EMV (hexadecimal).
     */
    private String emvTags;

    public long getAmount() {
        return amount;
    }

    /**
     * Amount in centavos, for example 1050 for 10.50. It is stored as given, with no check that it
     * matches the original transaction.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public CaptureType getCaptureType() {
        return captureType;
    }

    public void setCaptureType(CaptureType captureType) {
        this.captureType = captureType;
    }

    public int getOriginalNsuTransaction() {
        return originalNsuTransaction;
    }

    /**
     * Nothing here links this value to an original request object. The caller supplies it, and a
     * wrong or unset value of 0 is accepted silently.
     */
    public void setOriginalNsuTransaction(int originalNsuTransaction) {
        this.originalNsuTransaction = originalNsuTransaction;
    }

    public long getOriginalTransactionTimestamp() {
        return originalTransactionTimestamp;
    }

    /**
     * A long is needed because a 14-digit yyyyMMddHHmmss value overflows an int. An unset value
     * reads as 0.
     */
    public void setOriginalTransactionTimestamp(long originalTransactionTimestamp) {
        this.originalTransactionTimestamp = originalTransactionTimestamp;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getAcquirerMasterKeyIndex() {
        return acquirerMasterKeyIndex;
    }

    public void setAcquirerMasterKeyIndex(int acquirerMasterKeyIndex) {
        this.acquirerMasterKeyIndex = acquirerMasterKeyIndex;
    }

    public String getAuxiliaryMessage() {
        return auxiliaryMessage;
    }

    /**
     * Defaults to null when not set. No length or content rule is applied.
     */
    public void setAuxiliaryMessage(String auxiliaryMessage) {
        this.auxiliaryMessage = auxiliaryMessage;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public String getEncryptedPartCardNumber() {
        return encryptedPartCardNumber;
    }

    public void setEncryptedPartCardNumber(String encryptedPartCardNumber) {
        this.encryptedPartCardNumber = encryptedPartCardNumber;
    }

    public String getLast4DigitsCard() {
        return last4DigitsCard;
    }

    /**
     * Kept as a String so leading zeros survive, for example "0042". Its length is not checked,
     * and it is not derived from cardNumber.
     */
    public void setLast4DigitsCard(String last4DigitsCard) {
        this.last4DigitsCard = last4DigitsCard;
    }

    public String getTrack2() {
        return track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getEmvTags() {
        return emvTags;
    }

    /**
     * Any string is accepted. Nothing checks that it is valid hexadecimal.
     */
    public void setEmvTags(String emvTags) {
        this.emvTags = emvTags;
    }
}
