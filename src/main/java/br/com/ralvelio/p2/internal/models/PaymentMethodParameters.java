/*
 * Plain mutable holder of eleven boolean switches, one per payment or withdrawal kind, each with
 * its own getter and setter. Every flag starts false, so a new instance allows no method until its
 * setters are called. The flags are independent: no method reads one flag to decide another, and
 * any combination can be stored.
 */
package br.com.ralvelio.p2.internal.models;

/**
 * Formas de pagamento habilitadas no terminal.
 */
public class PaymentMethodParameters {

    /**
     * Crédito à vista.
     */
    private boolean creditOneInstallmentAllowed;

    /**
     * Crédito parcelado sem juros.
     */
    private boolean creditInInstallmentsWithoutInterestAllowed;

    /**
     * Crédito parcelado com juros.
     */
    private boolean creditInInstallmentsWithInterestAllowed;

    /**
     * Débito.
     */
    private boolean debitAllowed;

    /**
     * Conta digital com token.
     */
    private boolean mobileNumberAndTokenAllowed;

    /**
     * Voucher.
     */
    private boolean voucherAllowed;

    /**
     * Saque de conta digital com token.
     */
    private boolean mobileNumberWithdrawalTokenAllowed;

    /**
     * Pré-autorização.
     */
    private boolean preAuthorizationAllowed;

    /**
     * Saque com cartão.
     */
    private boolean cardWithdrawalAllowed;

    /**
     * Saque digital Tecban.
     */
    private boolean tecbanWithdrawalAllowed;

    /**
     * Saque de conta digital com senha.
     */
    private boolean mobileNumberWithdrawalPasswordAllowed;

    /**
     * False on a new instance until its setter runs.
     */
    public boolean isCreditOneInstallmentAllowed() {
        return creditOneInstallmentAllowed;
    }

    public void setCreditOneInstallmentAllowed(boolean creditOneInstallmentAllowed) {
        this.creditOneInstallmentAllowed = creditOneInstallmentAllowed;
    }

    /**
     * Independent of the with-interest flag, so installments with and without interest can both be
     * true or both false.
     */
    public boolean isCreditInInstallmentsWithoutInterestAllowed() {
        return creditInInstallmentsWithoutInterestAllowed;
    }

    public void setCreditInInstallmentsWithoutInterestAllowed(boolean creditInInstallmentsWithoutInterestAllowed) {
        this.creditInInstallmentsWithoutInterestAllowed = creditInInstallmentsWithoutInterestAllowed;
    }

    public boolean isCreditInInstallmentsWithInterestAllowed() {
        return creditInInstallmentsWithInterestAllowed;
    }

    public void setCreditInInstallmentsWithInterestAllowed(boolean creditInInstallmentsWithInterestAllowed) {
        this.creditInInstallmentsWithInterestAllowed = creditInInstallmentsWithInterestAllowed;
    }

    public boolean isDebitAllowed() {
        return debitAllowed;
    }

    public void setDebitAllowed(boolean debitAllowed) {
        this.debitAllowed = debitAllowed;
    }

    /**
     * One of three separate mobile-number flags, the others being the token withdrawal and
     * password withdrawal flags; setting one leaves the other two unchanged.
     */
    public boolean isMobileNumberAndTokenAllowed() {
        return mobileNumberAndTokenAllowed;
    }

    public void setMobileNumberAndTokenAllowed(boolean mobileNumberAndTokenAllowed) {
        this.mobileNumberAndTokenAllowed = mobileNumberAndTokenAllowed;
    }

    public boolean isVoucherAllowed() {
        return voucherAllowed;
    }

    public void setVoucherAllowed(boolean voucherAllowed) {
        this.voucherAllowed = voucherAllowed;
    }

    public boolean isMobileNumberWithdrawalTokenAllowed() {
        return mobileNumberWithdrawalTokenAllowed;
    }

    public void setMobileNumberWithdrawalTokenAllowed(boolean mobileNumberWithdrawalTokenAllowed) {
        this.mobileNumberWithdrawalTokenAllowed = mobileNumberWithdrawalTokenAllowed;
    }

    public boolean isPreAuthorizationAllowed() {
        return preAuthorizationAllowed;
    }

    public void setPreAuthorizationAllowed(boolean preAuthorizationAllowed) {
        this.preAuthorizationAllowed = preAuthorizationAllowed;
    }

    /**
     * Separate from the Tecban withdrawal flag, so card withdrawal can be enabled while that one
     * is not.
     */
    public boolean isCardWithdrawalAllowed() {
        return cardWithdrawalAllowed;
    }

    public void setCardWithdrawalAllowed(boolean cardWithdrawalAllowed) {
        this.cardWithdrawalAllowed = cardWithdrawalAllowed;
    }

    public boolean isTecbanWithdrawalAllowed() {
        return tecbanWithdrawalAllowed;
    }

    public void setTecbanWithdrawalAllowed(boolean tecbanWithdrawalAllowed) {
        this.tecbanWithdrawalAllowed = tecbanWithdrawalAllowed;
    }

    public boolean isMobileNumberWithdrawalPasswordAllowed() {
        return mobileNumberWithdrawalPasswordAllowed;
    }

    /**
     * Overwrites the previous value with no check, like every other setter in the class.
     */
    public void setMobileNumberWithdrawalPasswordAllowed(boolean mobileNumberWithdrawalPasswordAllowed) {
        this.mobileNumberWithdrawalPasswordAllowed = mobileNumberWithdrawalPasswordAllowed;
    }
}
