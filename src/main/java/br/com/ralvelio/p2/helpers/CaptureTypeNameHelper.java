/*
 * Turns a CaptureType into a short Portuguese label for display. Several types share a label: both
 * contactless types read "Contactless", and ECOMMERCE reads like manual entry.
 */
package br.com.ralvelio.p2.helpers;

import br.com.ralvelio.p2.enums.CaptureType;

public class CaptureTypeNameHelper {

    public static String getCaptureTypeName(CaptureType type) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // type.
        switch (type) {
            case CONTACTLESS_MAGNETIC_STRIPE:
            case CONTACTLESS_EMV_CHIP:
                return "Contactless";
            case MAGNETIC_STRIPE:
                return "Tarja";
            case MAGNETIC_STRIPE_FALLBACK:
                return "Tarja (fallback)";
            case EMV_CHIP:
                return "Chip";
            case MANUAL_CARD_ENTRY:
                return "Digitada";
            case MANUAL_CARD_ENTRY_FALLBACK:
                return "Digitada (fallback)";
            // A chip read that follows a contactless reading error is labelled plain "Chip", the
            // same as EMV_CHIP.
            case EMV_CHIP_CONTACTLESS_READING_ERROR:
                return "Chip";
            case DIGITAL_ACCOUNT:
                return "Conta digital";
            case DIGITAL_ACCOUNT_QRCODE:
                return "QR Code";
            case CARD_QRCODE:
                return "QR Code";
            case ECOMMERCE:
                return "Digitada";
            case PIX:
                return "QR Code PIX";
            case TECBAN_WITHDRAWAL:
                return "Saque digital";
            // Any CaptureType constant not listed above gets "-".
            default:
                return "-";
        }
    }
}
