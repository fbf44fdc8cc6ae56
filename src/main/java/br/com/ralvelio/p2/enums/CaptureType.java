/*
 * Transaction capture types numbered 1 to 14 in declaration order, with fromValue as the reverse
 * lookup.
 */
package br.com.ralvelio.p2.enums;

/**
 * Tipos de captura da transação.
 */
public enum CaptureType {
    MAGNETIC_STRIPE(1),
    MAGNETIC_STRIPE_FALLBACK(2),
    EMV_CHIP(3),
    EMV_CHIP_CONTACTLESS_READING_ERROR(4),
    CONTACTLESS_EMV_CHIP(5),
    CONTACTLESS_MAGNETIC_STRIPE(6),
    MANUAL_CARD_ENTRY(7),
    MANUAL_CARD_ENTRY_FALLBACK(8),
    DIGITAL_ACCOUNT(9),
    DIGITAL_ACCOUNT_QRCODE(10),
    CARD_QRCODE(11),
    ECOMMERCE(12),
    PIX(13),
    TECBAN_WITHDRAWAL(14);

    /**
     * Public and final, so callers read the code directly.
     */
    public final int value;

    CaptureType(int value) {
        this.value = value;
    }

    /**
     * Checks each constant in turn: fromValue(5) returns CONTACTLESS_EMV_CHIP, while fromValue(15)
     * falls through to null.
     */
    public static CaptureType fromValue(int value) {
        for (CaptureType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
