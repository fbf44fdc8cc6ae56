/*
 * Collects summary totals as pairs of fields: an int count and a BigDecimal amount in reais. There
 * is one pair per brand, one per payment method, and a General pair. Every count starts at 0 and
 * every amount at BigDecimal.ZERO, so a fresh object reads as an empty summary and any amount can
 * be added to without a null check. Sharing the ZERO constant among fields is harmless because
 * BigDecimal is immutable. Setters only replace values and validate nothing.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Totais do resumo de vendas, por bandeira e por forma de pagamento.
 */
public class TransactionsSummaryTotalResponseData implements Serializable {

    /**
     * Quantidade: Visa.
     */
    private int visaQuantity;

    /**
     * Valor em reais: Visa.
     */
    private BigDecimal visaAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Master.
     */
    private int masterQuantity;

    /**
     * Valor em reais: Master.
     */
    private BigDecimal masterAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Elo.
     */
    private int eloQuantity;

    /**
     * Valor em reais: Elo.
     */
    private BigDecimal eloAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Amex.
     */
    private int amexQuantity;

    /**
     * Valor em reais: Amex.
     */
    private BigDecimal amexAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Goodcard.
     */
    private int goodcardQuantity;

    /**
     * Valor em reais: Goodcard.
     */
    private BigDecimal goodcardAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Ticketlog.
     */
    private int ticketlogQuantity;

    /**
     * Valor em reais: Ticketlog.
     */
    private BigDecimal ticketlogAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Hipercard.
     */
    private int hipercardQuantity;

    /**
     * Valor em reais: Hipercard.
     */
    private BigDecimal hipercardAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Ralvelio.
     */
    private int ralvelioQuantity;

    /**
     * Valor em reais: Ralvelio.
     */
    private BigDecimal ralvelioAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Pix.
     */
    private int pixQuantity;

    /**
     * Valor em reais: Pix.
     */
    private BigDecimal pixAmount = BigDecimal.ZERO;

    /**
     * Quantidade: TecbanWithdrawal.
     */
    private int tecbanWithdrawalQuantity;

    /**
     * Valor em reais: TecbanWithdrawal.
     */
    private BigDecimal tecbanWithdrawalAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Credit.
     */
    private int creditQuantity;

    /**
     * Valor em reais: Credit.
     */
    private BigDecimal creditAmount = BigDecimal.ZERO;

    /**
     * Quantidade: InstallmentsWithoutInterest.
     */
    private int installmentsWithoutInterestQuantity;

    /**
     * Valor em reais: InstallmentsWithoutInterest.
     */
    private BigDecimal installmentsWithoutInterestAmount = BigDecimal.ZERO;

    /**
     * Quantidade: InstallmentsWithInterest.
     */
    private int installmentsWithInterestQuantity;

    /**
     * Valor em reais: InstallmentsWithInterest.
     */
    private BigDecimal installmentsWithInterestAmount = BigDecimal.ZERO;

    /**
     * Quantidade: Debit.
     */
    private int debitQuantity;

    /**
     * Valor em reais: Debit.
     */
    private BigDecimal debitAmount = BigDecimal.ZERO;

    /**
     * Quantidade: PreAuthorization.
     */
    private int preAuthorizationQuantity;

    /**
     * Valor em reais: PreAuthorization.
     */
    private BigDecimal preAuthorizationAmount = BigDecimal.ZERO;

    /**
     * Quantidade: CardWithdraw.
     */
    private int cardWithdrawQuantity;

    /**
     * Valor em reais: CardWithdraw.
     */
    private BigDecimal cardWithdrawAmount = BigDecimal.ZERO;

    /**
     * Quantidade: MobileWithdraw.
     */
    private int mobileWithdrawQuantity;

    /**
     * Valor em reais: MobileWithdraw.
     */
    private BigDecimal mobileWithdrawAmount = BigDecimal.ZERO;

    /**
     * Quantidade: PixNoInstallments.
     */
    private int pixNoInstallmentsQuantity;

    /**
     * Valor em reais: PixNoInstallments.
     */
    private BigDecimal pixNoInstallmentsAmount = BigDecimal.ZERO;

    /**
     * Quantidade: PixInInstallments.
     */
    private int pixInInstallmentsQuantity;

    /**
     * Valor em reais: PixInInstallments.
     */
    private BigDecimal pixInInstallmentsAmount = BigDecimal.ZERO;

    /**
     * Quantidade: General.
     */
    private int generalQuantity;

    /**
     * Valor em reais: General.
     */
    private BigDecimal generalAmount = BigDecimal.ZERO;

    /**
     * Returns the count as stored. It is 0 until a setter runs, which looks the same as a period
     * with no sales for this brand.
     */
    public int getVisaQuantity() {
        return visaQuantity;
    }

    /**
     * Overwrites rather than adds. To accumulate, read the current count and pass the sum: 3
     * stored plus 2 new means passing 5.
     */
    public void setVisaQuantity(int visaQuantity) {
        this.visaQuantity = visaQuantity;
    }

    /**
     * Returns BigDecimal.ZERO, not null, until a setter replaces it, so calling add on the result
     * works on a fresh object.
     */
    public BigDecimal getVisaAmount() {
        return visaAmount;
    }

    /**
     * Accepts null without a check. After that this field loses its zero default, and calling add
     * on what the getter returns throws NullPointerException.
     */
    public void setVisaAmount(BigDecimal visaAmount) {
        this.visaAmount = visaAmount;
    }

    public int getMasterQuantity() {
        return masterQuantity;
    }

    /**
     * The count is an int, so a sum past 2147483647 wraps to a negative value; no overflow check
     * is made.
     */
    public void setMasterQuantity(int masterQuantity) {
        this.masterQuantity = masterQuantity;
    }

    public BigDecimal getMasterAmount() {
        return masterAmount;
    }

    /**
     * Amounts here are in reais, unlike the cents in the summary items. An item total of 1050
     * cents becomes BigDecimal.valueOf(1050, 2), which is 10.50.
     */
    public void setMasterAmount(BigDecimal masterAmount) {
        this.masterAmount = masterAmount;
    }

    public int getEloQuantity() {
        return eloQuantity;
    }

    /**
     * Quantity and amount are independent fields. A count of 2 with a ZERO amount is stored
     * without complaint.
     */
    public void setEloQuantity(int eloQuantity) {
        this.eloQuantity = eloQuantity;
    }

    public BigDecimal getEloAmount() {
        return eloAmount;
    }

    /**
     * The scale passed in is kept, so 10.5 and 10.50 are each stored as given. BigDecimal.equals
     * treats them as different, while compareTo treats them as equal.
     */
    public void setEloAmount(BigDecimal eloAmount) {
        this.eloAmount = eloAmount;
    }

    public int getAmexQuantity() {
        return amexQuantity;
    }

    public void setAmexQuantity(int amexQuantity) {
        this.amexQuantity = amexQuantity;
    }

    /**
     * Has the same zero default as the other amounts, so a caller that only sets quantities still
     * gets a non-null amount for every brand.
     */
    public BigDecimal getAmexAmount() {
        return amexAmount;
    }

    public void setAmexAmount(BigDecimal amexAmount) {
        this.amexAmount = amexAmount;
    }

    public int getGoodcardQuantity() {
        return goodcardQuantity;
    }

    public void setGoodcardQuantity(int goodcardQuantity) {
        this.goodcardQuantity = goodcardQuantity;
    }

    public BigDecimal getGoodcardAmount() {
        return goodcardAmount;
    }

    /**
     * When accumulating, BigDecimal.add keeps the larger scale: 1.5 plus 2.25 gives 3.75 with
     * scale 2.
     */
    public void setGoodcardAmount(BigDecimal goodcardAmount) {
        this.goodcardAmount = goodcardAmount;
    }

    public int getTicketlogQuantity() {
        return ticketlogQuantity;
    }

    public void setTicketlogQuantity(int ticketlogQuantity) {
        this.ticketlogQuantity = ticketlogQuantity;
    }

    public BigDecimal getTicketlogAmount() {
        return ticketlogAmount;
    }

    /**
     * The reference is replaced outright, so the previous amount object is no longer reachable
     * through this field.
     */
    public void setTicketlogAmount(BigDecimal ticketlogAmount) {
        this.ticketlogAmount = ticketlogAmount;
    }

    public int getHipercardQuantity() {
        return hipercardQuantity;
    }

    public void setHipercardQuantity(int hipercardQuantity) {
        this.hipercardQuantity = hipercardQuantity;
    }

    public BigDecimal getHipercardAmount() {
        return hipercardAmount;
    }

    /**
     * Nothing rounds the value: an amount with more than two decimal places, such as 1.005, is
     * stored unchanged.
     */
    public void setHipercardAmount(BigDecimal hipercardAmount) {
        this.hipercardAmount = hipercardAmount;
    }

    public int getRalvelioQuantity() {
        return ralvelioQuantity;
    }

    public void setRalvelioQuantity(int ralvelioQuantity) {
        this.ralvelioQuantity = ralvelioQuantity;
    }

    public BigDecimal getRalvelioAmount() {
        return ralvelioAmount;
    }

    /**
     * Negative amounts are accepted as given; the sign is not checked.
     */
    public void setRalvelioAmount(BigDecimal ralvelioAmount) {
        this.ralvelioAmount = ralvelioAmount;
    }

    public int getPixQuantity() {
        return pixQuantity;
    }

    public void setPixQuantity(int pixQuantity) {
        this.pixQuantity = pixQuantity;
    }

    public BigDecimal getPixAmount() {
        return pixAmount;
    }

    /**
     * This pair is filled independently of the PixNoInstallments and PixInInstallments pairs.
     * Nothing here makes it equal their sum.
     */
    public void setPixAmount(BigDecimal pixAmount) {
        this.pixAmount = pixAmount;
    }

    public int getTecbanWithdrawalQuantity() {
        return tecbanWithdrawalQuantity;
    }

    public void setTecbanWithdrawalQuantity(int tecbanWithdrawalQuantity) {
        this.tecbanWithdrawalQuantity = tecbanWithdrawalQuantity;
    }

    public BigDecimal getTecbanWithdrawalAmount() {
        return tecbanWithdrawalAmount;
    }

    /**
     * Like every setter in this class, it neither adds to the old value nor checks it.
     */
    public void setTecbanWithdrawalAmount(BigDecimal tecbanWithdrawalAmount) {
        this.tecbanWithdrawalAmount = tecbanWithdrawalAmount;
    }

    /**
     * Payment-method pairs begin here. No field is derived from another: the brand pairs, method
     * pairs and General pair are all set separately, so their totals agree only if the code
     * filling them makes them agree.
     */
    public int getCreditQuantity() {
        return creditQuantity;
    }

    public void setCreditQuantity(int creditQuantity) {
        this.creditQuantity = creditQuantity;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    /**
     * The credit amount is independent of the two installment pairs that follow. Nothing adds them
     * together.
     */
    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public int getInstallmentsWithoutInterestQuantity() {
        return installmentsWithoutInterestQuantity;
    }

    public void setInstallmentsWithoutInterestQuantity(int installmentsWithoutInterestQuantity) {
        this.installmentsWithoutInterestQuantity = installmentsWithoutInterestQuantity;
    }

    public BigDecimal getInstallmentsWithoutInterestAmount() {
        return installmentsWithoutInterestAmount;
    }

    /**
     * Stores the reference unchanged, so a caller keeping a BigDecimal can still compare it with
     * getInstallmentsWithoutInterestAmount by identity.
     */
    public void setInstallmentsWithoutInterestAmount(BigDecimal installmentsWithoutInterestAmount) {
        this.installmentsWithoutInterestAmount = installmentsWithoutInterestAmount;
    }

    public int getInstallmentsWithInterestQuantity() {
        return installmentsWithInterestQuantity;
    }

    public void setInstallmentsWithInterestQuantity(int installmentsWithInterestQuantity) {
        this.installmentsWithInterestQuantity = installmentsWithInterestQuantity;
    }

    public BigDecimal getInstallmentsWithInterestAmount() {
        return installmentsWithInterestAmount;
    }

    /**
     * Null is accepted here too, which drops the zero default for this field.
     */
    public void setInstallmentsWithInterestAmount(BigDecimal installmentsWithInterestAmount) {
        this.installmentsWithInterestAmount = installmentsWithInterestAmount;
    }

    public int getDebitQuantity() {
        return debitQuantity;
    }

    public void setDebitQuantity(int debitQuantity) {
        this.debitQuantity = debitQuantity;
    }

    public BigDecimal getDebitAmount() {
        return debitAmount;
    }

    /**
     * The debit amount is set without regard to the credit fields; the two are not cross-checked.
     */
    public void setDebitAmount(BigDecimal debitAmount) {
        this.debitAmount = debitAmount;
    }

    public int getPreAuthorizationQuantity() {
        return preAuthorizationQuantity;
    }

    public void setPreAuthorizationQuantity(int preAuthorizationQuantity) {
        this.preAuthorizationQuantity = preAuthorizationQuantity;
    }

    public BigDecimal getPreAuthorizationAmount() {
        return preAuthorizationAmount;
    }

    /**
     * Stored as given, with no rounding or sign check.
     */
    public void setPreAuthorizationAmount(BigDecimal preAuthorizationAmount) {
        this.preAuthorizationAmount = preAuthorizationAmount;
    }

    public int getCardWithdrawQuantity() {
        return cardWithdrawQuantity;
    }

    public void setCardWithdrawQuantity(int cardWithdrawQuantity) {
        this.cardWithdrawQuantity = cardWithdrawQuantity;
    }

    public BigDecimal getCardWithdrawAmount() {
        return cardWithdrawAmount;
    }

    /**
     * This pair and the MobileWithdraw pair are set separately from tecbanWithdrawalAmount.
     * Nothing links them.
     */
    public void setCardWithdrawAmount(BigDecimal cardWithdrawAmount) {
        this.cardWithdrawAmount = cardWithdrawAmount;
    }

    public int getMobileWithdrawQuantity() {
        return mobileWithdrawQuantity;
    }

    public void setMobileWithdrawQuantity(int mobileWithdrawQuantity) {
        this.mobileWithdrawQuantity = mobileWithdrawQuantity;
    }

    public BigDecimal getMobileWithdrawAmount() {
        return mobileWithdrawAmount;
    }

    /**
     * Overwrites any previous amount rather than accumulating.
     */
    public void setMobileWithdrawAmount(BigDecimal mobileWithdrawAmount) {
        this.mobileWithdrawAmount = mobileWithdrawAmount;
    }

    public int getPixNoInstallmentsQuantity() {
        return pixNoInstallmentsQuantity;
    }

    public void setPixNoInstallmentsQuantity(int pixNoInstallmentsQuantity) {
        this.pixNoInstallmentsQuantity = pixNoInstallmentsQuantity;
    }

    public BigDecimal getPixNoInstallmentsAmount() {
        return pixNoInstallmentsAmount;
    }

    /**
     * Pix amounts without installments are kept apart from pixAmount, and no code keeps the two in
     * step.
     */
    public void setPixNoInstallmentsAmount(BigDecimal pixNoInstallmentsAmount) {
        this.pixNoInstallmentsAmount = pixNoInstallmentsAmount;
    }

    public int getPixInInstallmentsQuantity() {
        return pixInInstallmentsQuantity;
    }

    public void setPixInInstallmentsQuantity(int pixInInstallmentsQuantity) {
        this.pixInInstallmentsQuantity = pixInInstallmentsQuantity;
    }

    public BigDecimal getPixInInstallmentsAmount() {
        return pixInInstallmentsAmount;
    }

    /**
     * The last of the method amounts. Like the others, it keeps whatever scale and sign it
     * receives.
     */
    public void setPixInInstallmentsAmount(BigDecimal pixInInstallmentsAmount) {
        this.pixInInstallmentsAmount = pixInInstallmentsAmount;
    }

    /**
     * General is a plain pair like the rest. It is not computed from the other fields, so it stays
     * at 0 unless set.
     */
    public int getGeneralQuantity() {
        return generalQuantity;
    }

    public void setGeneralQuantity(int generalQuantity) {
        this.generalQuantity = generalQuantity;
    }

    public BigDecimal getGeneralAmount() {
        return generalAmount;
    }

    /**
     * Replaces the General amount; the other fields are left unchanged.
     */
    public void setGeneralAmount(BigDecimal generalAmount) {
        this.generalAmount = generalAmount;
    }
}
