/*
 * Plain mutable holder for a terminal's capability switches, one long amount and one ExtraData
 * layout, each field reached through its own getter and setter. A fresh instance starts with every
 * boolean false, the amount at 0 and extraData null, so nothing is allowed until the setters run.
 * No method checks one field against another: dependent pairs such as contactless and contactless
 * without password, or sendExtraData and extraData, are stored independently. Any rule that ties
 * them together must be enforced by whoever reads the object.
 */
package br.com.ralvelio.p2.internal.models;

/**
 * Parâmetros gerais do terminal, recebidos no logon.
 */
public class GeneralParameters {

    /**
     * Permite transação por aproximação.
     */
    private boolean contactlessAllowed;

    /**
     * Permite aproximação sem senha até o valor máximo.
     */
    private boolean contactlessWithoutPasswordAllowed;

    /**
     * Valor máximo por aproximação sem senha, em centavos.
     */
    private long contactlessMaximumAmountWithoutPassword;

    /**
     * Permite transação com tarja.
     */
    private boolean magneticStripeAllowed;

    /**
     * Permite tarja de cartão com chip.
     */
    private boolean magneticStripeAllowedForEmvChipCard;

    /**
     * Permite fallback para tarja.
     */
    private boolean magneticFallbackAllowed;

    /**
     * Tarja pede senha.
     */
    private boolean magneticStripeRequestsPin;

    /**
     * Tarja pede código de segurança.
     */
    private boolean magneticTransactionRequestsCVV2;

    /**
     * Permite cartão digitado.
     */
    private boolean manualEntryAllowed;

    /**
     * Permite fallback para cartão digitado.
     */
    private boolean manualFallbackAllowed;

    /**
     * Criptografa o número do cartão.
     */
    private boolean encryptCard;

    /**
     * Envia confirmação das transações.
     */
    private boolean requestTransactionConfirmation;

    /**
     * Aguarda o resultado da confirmação.
     */
    private boolean waitForTransactionConfirmationResult;

    /**
     * Envia aviso de transação negada pelo cartão.
     */
    private boolean transactionAdviceAllowed;

    /**
     * Pede dados extras na venda.
     */
    private boolean sendExtraData;

    /**
     * Leiaute do dado extra pedido na venda.
     */
    private ExtraData extraData;

    /**
     * Returns false on a new instance until setContactlessAllowed(true) has been called.
     */
    public boolean isContactlessAllowed() {
        return contactlessAllowed;
    }

    public void setContactlessAllowed(boolean contactlessAllowed) {
        this.contactlessAllowed = contactlessAllowed;
    }

    /**
     * Read on its own, this flag says nothing about contactlessAllowed; a caller needs both
     * getters to know whether a no-password tap is possible.
     */
    public boolean isContactlessWithoutPasswordAllowed() {
        return contactlessWithoutPasswordAllowed;
    }

    public void setContactlessWithoutPasswordAllowed(boolean contactlessWithoutPasswordAllowed) {
        this.contactlessWithoutPasswordAllowed = contactlessWithoutPasswordAllowed;
    }

    public long getContactlessMaximumAmountWithoutPassword() {
        return contactlessMaximumAmountWithoutPassword;
    }

    /**
     * Accepts any long, including zero or negative, without checking; storing 5000 makes the
     * getter return exactly 5000, so any conversion or comparison belongs to the caller.
     */
    public void setContactlessMaximumAmountWithoutPassword(long contactlessMaximumAmountWithoutPassword) {
        this.contactlessMaximumAmountWithoutPassword = contactlessMaximumAmountWithoutPassword;
    }

    public boolean isMagneticStripeAllowed() {
        return magneticStripeAllowed;
    }

    public void setMagneticStripeAllowed(boolean magneticStripeAllowed) {
        this.magneticStripeAllowed = magneticStripeAllowed;
    }

    /**
     * Kept apart from magneticStripeAllowed, so this can be true while plain stripe use is false.
     */
    public boolean isMagneticStripeAllowedForEmvChipCard() {
        return magneticStripeAllowedForEmvChipCard;
    }

    public void setMagneticStripeAllowedForEmvChipCard(boolean magneticStripeAllowedForEmvChipCard) {
        this.magneticStripeAllowedForEmvChipCard = magneticStripeAllowedForEmvChipCard;
    }

    /**
     * No relation to magneticStripeAllowed is enforced; fallback can be reported as allowed even
     * when stripe reading itself is not.
     */
    public boolean isMagneticFallbackAllowed() {
        return magneticFallbackAllowed;
    }

    public void setMagneticFallbackAllowed(boolean magneticFallbackAllowed) {
        this.magneticFallbackAllowed = magneticFallbackAllowed;
    }

    public boolean isMagneticStripeRequestsPin() {
        return magneticStripeRequestsPin;
    }

    public void setMagneticStripeRequestsPin(boolean magneticStripeRequestsPin) {
        this.magneticStripeRequestsPin = magneticStripeRequestsPin;
    }

    /**
     * Stored separately from magneticStripeRequestsPin, so a stripe transaction can ask for both,
     * either or neither.
     */
    public boolean isMagneticTransactionRequestsCVV2() {
        return magneticTransactionRequestsCVV2;
    }

    public void setMagneticTransactionRequestsCVV2(boolean magneticTransactionRequestsCVV2) {
        this.magneticTransactionRequestsCVV2 = magneticTransactionRequestsCVV2;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    /**
     * Independent of manualEntryAllowed; a true value here does not switch manual entry on.
     */
    public boolean isManualFallbackAllowed() {
        return manualFallbackAllowed;
    }

    public void setManualFallbackAllowed(boolean manualFallbackAllowed) {
        this.manualFallbackAllowed = manualFallbackAllowed;
    }

    public boolean isEncryptCard() {
        return encryptCard;
    }

    public void setEncryptCard(boolean encryptCard) {
        this.encryptCard = encryptCard;
    }

    public boolean isRequestTransactionConfirmation() {
        return requestTransactionConfirmation;
    }

    public void setRequestTransactionConfirmation(boolean requestTransactionConfirmation) {
        this.requestTransactionConfirmation = requestTransactionConfirmation;
    }

    /**
     * Nothing here makes this depend on requestTransactionConfirmation, so it can be true while
     * confirmations are not requested.
     */
    public boolean isWaitForTransactionConfirmationResult() {
        return waitForTransactionConfirmationResult;
    }

    public void setWaitForTransactionConfirmationResult(boolean waitForTransactionConfirmationResult) {
        this.waitForTransactionConfirmationResult = waitForTransactionConfirmationResult;
    }

    public boolean isTransactionAdviceAllowed() {
        return transactionAdviceAllowed;
    }

    public void setTransactionAdviceAllowed(boolean transactionAdviceAllowed) {
        this.transactionAdviceAllowed = transactionAdviceAllowed;
    }

    /**
     * Can be true while getExtraData still returns null, because the two are set by separate
     * calls.
     */
    public boolean isSendExtraData() {
        return sendExtraData;
    }

    public void setSendExtraData(boolean sendExtraData) {
        this.sendExtraData = sendExtraData;
    }
    /**
     * Returns the stored reference itself, or null if none was set; changes made through it are
     * seen by every holder of this object.
     */
    public ExtraData getExtraData() {
        return extraData;
    }

    /**
     * Keeps the given reference without copying and accepts null.
     */
    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }
}
