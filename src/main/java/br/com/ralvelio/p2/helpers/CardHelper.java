/*
 * Static utilities for card data. They compute and check a Luhn check digit, name and classify
 * brands, compare two PANs by prefix and suffix, and mask the PAN inside raw track 1 and track 2
 * strings. The track methods split the track on its separator, pass only the PAN part through
 * truncateCardNumber, and reassemble the rest unchanged.
 */
package br.com.ralvelio.p2.helpers;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.util.Utilities;

public class CardHelper {
    /**
     * Computes the Luhn check digit to append to number, which must not already include a check
     * digit. For example, "7992739871" yields "3". Non-digit characters are not rejected. An empty
     * string gives "0".
     */
    public static String calculateCheckDigit(String number) {
        if (number == null) {
            return null;
        }

        int numberLength = number.length();
        int[] digits = new int[numberLength];

        for (int i = 0; i < number.length(); i++) {
            digits[i] = Character.getNumericValue(number.charAt(i));
        }

        // Starts at the rightmost digit because that digit sits next to the future check digit and
        // must be doubled. In the example, 1→2, 8→16→7, 3→6, 2→4 and 9→18→9.
        for (int i = numberLength - 1; i >= 0; i -= 2) {
            digits[i] += digits[i];
            if (digits[i] >= 10) digits[i] -= 9;
        }

        int total = 0;
        for (int i = 0; i < numberLength; i++) {
            total += digits[i];
        }

        // The last digit of total*9 equals (10 - total mod 10) mod 10. In the example, the sum is
        // 67, 67*9 is 603, and the result is 3.
        total *= 9;

        String product = String.valueOf(total);
        return product.substring(product.length() - 1);
    }

    /**
     * Returns null for any brand not listed. Like any enum switch, a null brand throws
     * NullPointerException.
     */
    public static String getBrandName(Brand brand) {
        switch (brand) {
            case VISA:
                return "Visa";
            case MASTERCARD:
                return "Mastercard";
            case DINERS:
                return "Diners";
            case DISCOVER:
                return "Discover";
            case ELO:
                return "Elo";
            case AMEX:
                return "Amex";
            case JCB:
                return "Jcb";
            case AURA:
                return "Aura";
            case HIPERCARD:
                return "Hipercard";
            case CABAL:
                return "Cabal";
            case COMPRE_MAX:
                return "CompreMax";
            case MAXXVAN:
                return "Maxxvan";
            case GOOD_CARD:
                return "Good Card";
            case TICKET_LOG:
                return "Ticket Log";
            case REPOM:
                return "Repom";
            case RALVELIO:
                return "RalveLio";
            case SOROCRED:
                return "Sorocred";
            case LECARD:
                return "Lecard";
            case PIX:
                return "Pix";
            case TECBAN_WITHDRAWAL:
                return "Banco24Horas";
        }

        return null;
    }

    /**
     * Recomputes the check digit from every character but the last and compares it with the last
     * character. The number is expected to have at least one character, because an empty string
     * reaches charAt(-1) and throws.
     */
    public static boolean isLastDigitValid(String cardNumber) {
        if (cardNumber == null) {
            return false;
        }

        return cardNumber.charAt(cardNumber.length() - 1) == calculateCheckDigit(cardNumber.substring(0, cardNumber.length() - 1)).charAt(0);
    }

    /**
     * Only these five brands count as private label.
     */
    public static boolean isPrivateLabel(Brand brand) {
        return brand == Brand.TICKET_LOG ||
                brand == Brand.GOOD_CARD ||
                brand == Brand.REPOM ||
                brand == Brand.COMPRE_MAX ||
                brand == Brand.MAXXVAN;
    }

    /**
     * Treats two PANs as the same card when their first five and last four characters match,
     * ignoring case. The middle digits are not compared, so "4111111111111111" and
     * "4111122222221111" match. Null or empty input returns false. Non-empty input shorter than
     * five characters throws.
     */
    public static boolean isSameCard(String pan1, String pan2) {
        if (Utilities.STRINGS.isNullOrEmpty(pan1) || Utilities.STRINGS.isNullOrEmpty(pan2))
            return false;

        String firstPanCardFirst5Digits = pan1.substring(0, 5);
        String firstPanCardLast4Digits = pan1.substring(pan1.length() - 4);

        String secondPanCardFirst5Digits = pan2.substring(0, 5);
        String secondPanCardLast4Digits = pan2.substring(pan2.length() - 4);

        return firstPanCardFirst5Digits.equalsIgnoreCase(secondPanCardFirst5Digits) && firstPanCardLast4Digits.equalsIgnoreCase(secondPanCardLast4Digits);
    }

    /**
     * Values of eight characters or fewer are returned unchanged. Longer ones keep their first six
     * characters, which are passed to padRight with '0' and the original length. A null pan throws
     * at length().
     */
    public static String truncateCardNumber(String pan) {
        int size = pan.length();

        if (size <= 8) {
            return pan;
        }

        String firstSixDigits = pan.substring(0, 6);
        return Utilities.STRINGS.padRight(firstSixDigits, '0', size);
    }

    public static String truncateTrack1(String track1) {
        if (!Utilities.STRINGS.isNullOrEmpty(track1)) {
            // String.split takes a regex in which '^' is an anchor, so '^' is first swapped for
            // '@'. Any '@' already in the track also splits it. Anything other than exactly three
            // parts, including a track ending in '^', whose trailing empty part split drops,
            // returns null.
            String[] track1Split = track1.replace('^', '@').split("@");
            if (track1Split.length == 3) {
                return truncateCardNumber(track1Split[0]) + "^" + track1Split[1] + "^" + track1Split[2];
            }
        }

        return null;
    }

    public static String truncateTrack2(String track2) {
        if (!Utilities.STRINGS.isNullOrEmpty(track2)) {
            String separator = "=";
            // '=' is used only when it appears after the first character. Otherwise "D" is the
            // separator, and any other "D" in the track would also split it. Exactly two parts are
            // required, or null is returned.
            if (track2.indexOf("=") <= 0) {
                separator = "D";
            }

            String[] track2Split = track2.split(separator);
            if (track2Split.length == 2) {
                return truncateCardNumber(track2Split[0]) +
                        separator +
                        track2Split[1];
            }
        }

        return null;
    }
}
