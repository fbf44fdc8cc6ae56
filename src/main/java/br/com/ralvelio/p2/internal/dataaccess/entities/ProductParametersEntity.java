/*
 * Carries the per-product card rules received at logon, namely product code and type, a
 * contactless amount cap and a set of boolean permissions, and implements Android's Parcelable so
 * it can cross Intent or Binder boundaries. The Parcel constructor and writeToParcel form a pair:
 * they read and write the fields in exactly the same order and with matching widths, and CREATOR
 * is the entry point Android uses to rebuild instances from a Parcel. The no-argument constructor
 * plus setters build an instance from scratch.
 */
package br.com.ralvelio.p2.internal.dataaccess.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parâmetros de um produto de cartão, recebidos no logon.
 */
public class ProductParametersEntity implements Parcelable {

    /**
     * Código do produto.
     */
    private short productCode;

    /**
     * Tipo do produto.
     */
    private short productType;

    /**
     * Valor máximo por aproximação sem senha, em centavos.
     */
    private long contactlessMaximumAmountWithoutPassword;

    /**
     * Permite CVV inexistente ou ilegível.
     */
    private boolean nonexistentOrUnreadableCVVAllowed;

    /**
     * Chip e tarja pedem CVV.
     */
    private boolean emvChipAndMagneticStripeRequestCVV;

    /**
     * Cartão digitado pede CVV.
     */
    private boolean manualEntryRequestsCVV;

    /**
     * Permite fallback para cartão digitado.
     */
    private boolean manualFallbackAllowed;

    /**
     * Permite fallback para tarja.
     */
    private boolean magneticFallbackAllowed;

    /**
     * Permite chip.
     */
    private boolean emvChipAllowed;

    /**
     * Permite cartão digitado.
     */
    private boolean manualEntryAllowed;

    /**
     * Permite tarja.
     */
    private boolean magneticStripeAllowed;

    /**
     * Permite tarja de cartão com chip.
     */
    private boolean magneticStripeAllowedForEmvChipCard;

    /**
     * Cartão digitado pede validade.
     */
    private boolean manualEntryRequestsCardExpiration;

    /**
     * Cartão pede senha.
     */
    private boolean cardRequestsPin;

    /**
     * Permite crédito à vista.
     */
    private boolean transactionInOneInstallmentAllowed;

    /**
     * Permite parcelado sem juros.
     */
    private boolean transactionInInstallmentsWithoutInterestAllowed;

    /**
     * Permite parcelado com juros.
     */
    private boolean transactionInInstallmentsWithInterestAllowed;

    /**
     * Modo Cartão Valor.
     */
    private boolean cartaoValorMode;

    /**
     * Usa o comprovante Ralvelio.
     */
    private boolean shouldUseRalvelioReceipt;

    /**
     * Permite aproximação.
     */
    private boolean contactlessAllowed;

    /**
     * Usa aproximação sem senha.
     */
    private boolean shouldUseContactlessWithoutPassword;

    /**
     * Leaves every flag false and every number 0, so a product built here allows nothing until
     * setters switch features on.
     */
    public ProductParametersEntity() {
    }

    /**
     * Must read in the same sequence writeToParcel writes; a Parcel has no field names, so
     * reordering or adding a field on one side only shifts every later value into the wrong field.
     */
    protected ProductParametersEntity(Parcel in) {
        // The shorts were written as ints; casting back is lossless because the value came from a
        // short in the first place.
        productCode = (short) in.readInt();
        productType = (short) in.readInt();
        // Read as a full long, matching writeLong, so the cent amount comes back exact.
        contactlessMaximumAmountWithoutPassword = in.readLong();
        // Booleans arrive as bytes; any nonzero byte reads as true, matching the 1 or 0 written on
        // the other side.
        nonexistentOrUnreadableCVVAllowed = in.readByte() != 0;
        emvChipAndMagneticStripeRequestCVV = in.readByte() != 0;
        manualEntryRequestsCVV = in.readByte() != 0;
        manualFallbackAllowed = in.readByte() != 0;
        magneticFallbackAllowed = in.readByte() != 0;
        emvChipAllowed = in.readByte() != 0;
        manualEntryAllowed = in.readByte() != 0;
        magneticStripeAllowed = in.readByte() != 0;
        magneticStripeAllowedForEmvChipCard = in.readByte() != 0;
        manualEntryRequestsCardExpiration = in.readByte() != 0;
        cardRequestsPin = in.readByte() != 0;
        transactionInOneInstallmentAllowed = in.readByte() != 0;
        transactionInInstallmentsWithoutInterestAllowed = in.readByte() != 0;
        transactionInInstallmentsWithInterestAllowed = in.readByte() != 0;
        cartaoValorMode = in.readByte() != 0;
        shouldUseRalvelioReceipt = in.readByte() != 0;
        contactlessAllowed = in.readByte() != 0;
        // Last read; the number of values read here must equal the number written, or later data
        // in the Parcel is misread or left unread.
        shouldUseContactlessWithoutPassword = in.readByte() != 0;
    }

    /**
     * Writes two ints, one long and then eighteen boolean bytes, mirroring the Parcel constructor
     * field for field; flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt widens the short, so each code takes four bytes in the Parcel.
        dest.writeInt(productCode);
        dest.writeInt(productType);
        dest.writeLong(contactlessMaximumAmountWithoutPassword);
        // Each boolean becomes byte 1 for true and 0 for false.
        dest.writeByte((byte) (nonexistentOrUnreadableCVVAllowed ? 1 : 0));
        dest.writeByte((byte) (emvChipAndMagneticStripeRequestCVV ? 1 : 0));
        dest.writeByte((byte) (manualEntryRequestsCVV ? 1 : 0));
        dest.writeByte((byte) (manualFallbackAllowed ? 1 : 0));
        dest.writeByte((byte) (magneticFallbackAllowed ? 1 : 0));
        dest.writeByte((byte) (emvChipAllowed ? 1 : 0));
        dest.writeByte((byte) (manualEntryAllowed ? 1 : 0));
        dest.writeByte((byte) (magneticStripeAllowed ? 1 : 0));
        dest.writeByte((byte) (magneticStripeAllowedForEmvChipCard ? 1 : 0));
        dest.writeByte((byte) (manualEntryRequestsCardExpiration ? 1 : 0));
        dest.writeByte((byte) (cardRequestsPin ? 1 : 0));
        dest.writeByte((byte) (transactionInOneInstallmentAllowed ? 1 : 0));
        dest.writeByte((byte) (transactionInInstallmentsWithoutInterestAllowed ? 1 : 0));
        dest.writeByte((byte) (transactionInInstallmentsWithInterestAllowed ? 1 : 0));
        dest.writeByte((byte) (cartaoValorMode ? 1 : 0));
        dest.writeByte((byte) (shouldUseRalvelioReceipt ? 1 : 0));
        dest.writeByte((byte) (contactlessAllowed ? 1 : 0));
        dest.writeByte((byte) (shouldUseContactlessWithoutPassword ? 1 : 0));
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling; createFromParcel
     * delegates to the Parcel constructor and newArray supplies a typed array of null slots.
     */
    public static final Creator<ProductParametersEntity> CREATOR = new Creator<ProductParametersEntity>() {
        @Override
        public ProductParametersEntity createFromParcel(Parcel in) {
            return new ProductParametersEntity(in);
        }

        @Override
        public ProductParametersEntity[] newArray(int size) {
            return new ProductParametersEntity[size];
        }
    };

    /**
     * Code and type are shorts, so values must lie in -32768 to 32767; larger ints would need
     * narrowing before the setter.
     */
    public short getProductCode() {
        return productCode;
    }

    public void setProductCode(short productCode) {
        this.productCode = productCode;
    }

    public short getProductType() {
        return productType;
    }

    public void setProductType(short productType) {
        this.productType = productType;
    }

    /**
     * Cap in cents for contactless purchases without a PIN, so 5000 stands for 50.00; the entity
     * stores it but does not compare any amount against it.
     */
    public long getContactlessMaximumAmountWithoutPassword() {
        return contactlessMaximumAmountWithoutPassword;
    }

    public void setContactlessMaximumAmountWithoutPassword(long contactlessMaximumAmountWithoutPassword) {
        this.contactlessMaximumAmountWithoutPassword = contactlessMaximumAmountWithoutPassword;
    }

    /**
     * The getters and setters below only store flags; no combination is checked here, so for
     * example magnetic fallback can be on while magnetic stripe is off.
     */
    public boolean isNonexistentOrUnreadableCVVAllowed() {
        return nonexistentOrUnreadableCVVAllowed;
    }

    public void setNonexistentOrUnreadableCVVAllowed(boolean nonexistentOrUnreadableCVVAllowed) {
        this.nonexistentOrUnreadableCVVAllowed = nonexistentOrUnreadableCVVAllowed;
    }

    public boolean isEmvChipAndMagneticStripeRequestCVV() {
        return emvChipAndMagneticStripeRequestCVV;
    }

    public void setEmvChipAndMagneticStripeRequestCVV(boolean emvChipAndMagneticStripeRequestCVV) {
        this.emvChipAndMagneticStripeRequestCVV = emvChipAndMagneticStripeRequestCVV;
    }

    public boolean isManualEntryRequestsCVV() {
        return manualEntryRequestsCVV;
    }

    public void setManualEntryRequestsCVV(boolean manualEntryRequestsCVV) {
        this.manualEntryRequestsCVV = manualEntryRequestsCVV;
    }

    /**
     * Fallback flags are independent of the matching entry-mode flags; nothing in this class ties
     * manualFallbackAllowed to manualEntryAllowed.
     */
    public boolean isManualFallbackAllowed() {
        return manualFallbackAllowed;
    }

    public void setManualFallbackAllowed(boolean manualFallbackAllowed) {
        this.manualFallbackAllowed = manualFallbackAllowed;
    }

    public boolean isMagneticFallbackAllowed() {
        return magneticFallbackAllowed;
    }

    public void setMagneticFallbackAllowed(boolean magneticFallbackAllowed) {
        this.magneticFallbackAllowed = magneticFallbackAllowed;
    }

    public boolean isEmvChipAllowed() {
        return emvChipAllowed;
    }

    public void setEmvChipAllowed(boolean emvChipAllowed) {
        this.emvChipAllowed = emvChipAllowed;
    }

    public boolean isManualEntryAllowed() {
        return manualEntryAllowed;
    }

    public void setManualEntryAllowed(boolean manualEntryAllowed) {
        this.manualEntryAllowed = manualEntryAllowed;
    }

    public boolean isMagneticStripeAllowed() {
        return magneticStripeAllowed;
    }

    public void setMagneticStripeAllowed(boolean magneticStripeAllowed) {
        this.magneticStripeAllowed = magneticStripeAllowed;
    }

    public boolean isMagneticStripeAllowedForEmvChipCard() {
        return magneticStripeAllowedForEmvChipCard;
    }

    public void setMagneticStripeAllowedForEmvChipCard(boolean magneticStripeAllowedForEmvChipCard) {
        this.magneticStripeAllowedForEmvChipCard = magneticStripeAllowedForEmvChipCard;
    }

    /**
     * Expiration and CVV requests for typed cards are separate flags, so one can be required
     * without the other.
     */
    public boolean isManualEntryRequestsCardExpiration() {
        return manualEntryRequestsCardExpiration;
    }

    public void setManualEntryRequestsCardExpiration(boolean manualEntryRequestsCardExpiration) {
        this.manualEntryRequestsCardExpiration = manualEntryRequestsCardExpiration;
    }

    public boolean isCardRequestsPin() {
        return cardRequestsPin;
    }

    public void setCardRequestsPin(boolean cardRequestsPin) {
        this.cardRequestsPin = cardRequestsPin;
    }

    /**
     * Each installment mode has its own flag, so any subset of the three can be allowed at once,
     * including none.
     */
    public boolean isTransactionInOneInstallmentAllowed() {
        return transactionInOneInstallmentAllowed;
    }

    public void setTransactionInOneInstallmentAllowed(boolean transactionInOneInstallmentAllowed) {
        this.transactionInOneInstallmentAllowed = transactionInOneInstallmentAllowed;
    }

    public boolean isTransactionInInstallmentsWithoutInterestAllowed() {
        return transactionInInstallmentsWithoutInterestAllowed;
    }

    public void setTransactionInInstallmentsWithoutInterestAllowed(boolean transactionInInstallmentsWithoutInterestAllowed) {
        this.transactionInInstallmentsWithoutInterestAllowed = transactionInInstallmentsWithoutInterestAllowed;
    }

    public boolean isTransactionInInstallmentsWithInterestAllowed() {
        return transactionInInstallmentsWithInterestAllowed;
    }

    public void setTransactionInInstallmentsWithInterestAllowed(boolean transactionInInstallmentsWithInterestAllowed) {
        this.transactionInInstallmentsWithInterestAllowed = transactionInInstallmentsWithInterestAllowed;
    }

    public boolean isCartaoValorMode() {
        return cartaoValorMode;
    }

    public void setCartaoValorMode(boolean cartaoValorMode) {
        this.cartaoValorMode = cartaoValorMode;
    }

    public boolean isShouldUseRalvelioReceipt() {
        return shouldUseRalvelioReceipt;
    }

    public void setShouldUseRalvelioReceipt(boolean shouldUseRalvelioReceipt) {
        this.shouldUseRalvelioReceipt = shouldUseRalvelioReceipt;
    }

    /**
     * contactlessAllowed and shouldUseContactlessWithoutPassword are separate; the latter can be
     * true while contactless itself is off, since no setter cross-checks.
     */
    public boolean isContactlessAllowed() {
        return contactlessAllowed;
    }

    public void setContactlessAllowed(boolean contactlessAllowed) {
        this.contactlessAllowed = contactlessAllowed;
    }

    /**
     * Last getter and setter pair; any new field must also be added to both Parcel methods in the
     * same position.
     */
    public boolean isShouldUseContactlessWithoutPassword() {
        return shouldUseContactlessWithoutPassword;
    }

    public void setShouldUseContactlessWithoutPassword(boolean shouldUseContactlessWithoutPassword) {
        this.shouldUseContactlessWithoutPassword = shouldUseContactlessWithoutPassword;
    }
}
