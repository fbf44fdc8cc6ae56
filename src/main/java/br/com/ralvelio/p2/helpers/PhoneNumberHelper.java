/*
 * Formats phone numbers for display and converts them to and from a fixed 20-character raw form.
 * getRawPhoneNumber builds the raw form as "0055", then the area code padded to 4 characters, then
 * the number padded to 12. formatRawPhoneNumber reads that same layout back, taking the area code
 * from positions 4 to 8 and the number from 8 onward. formatPhoneNumber works on free-form input
 * and does not depend on the other two.
 */
package br.com.ralvelio.p2.helpers;

import br.com.ralvelio.p2.util.Utilities;

import java.text.MessageFormat;

/**
 * Utilities for phone number operations
 */
public class PhoneNumberHelper {

    /**
     * Formats a phone number
     *
     * @param phoneNumber The original phone number
     * @return The formatted phone number
     */
    public static String formatPhoneNumber(String phoneNumber) {
        // Removes every character except digits and dots; a null argument throws
        // NullPointerException here.
        phoneNumber = phoneNumber.replaceAll("[^\\d.]", "");

        if (phoneNumber.length() >= 2) {
            // Inputs of 2 to 6 characters get only the area-code parentheses; for example, "11987"
            // becomes "(11) 987". Inputs shorter than 2 come back as the stripped digits.
            if (phoneNumber.length() < 7)
                phoneNumber = new MessageFormat("({0}) {1}").format(new String[]{phoneNumber.substring(0, 2), phoneNumber.substring(2, phoneNumber.length())});
            else {
                MessageFormat messageFormat = new MessageFormat("({0}) {1}-{2}");

                // Up to 10 characters splits 2/4/rest, so "1134567890" becomes "(11) 3456-7890".
                // Longer inputs split 2/5/rest, so "11987654321" becomes "(11) 98765-4321".
                if (phoneNumber.length() <= 10) {
                    phoneNumber = messageFormat.format(new String[]{phoneNumber.substring(0, 2), phoneNumber.substring(2, 6), phoneNumber.substring(6)});
                } else {
                    phoneNumber = messageFormat.format(new String[]{phoneNumber.substring(0, 2), phoneNumber.substring(2, 7), phoneNumber.substring(7)});
                }
            }
        }

        return phoneNumber;
    }

    /**
     * Formats a raw phone number
     *
     * @param rawPhoneNumber The raw phone number
     * @return The formatted phone number
     */
    public static String formatRawPhoneNumber(String rawPhoneNumber) {
        try {
            // Only a 20-character string is reformatted; any other length is returned unchanged.
            if (rawPhoneNumber.length() == 20) {
                // Parsing as numbers strips the zero padding, so "0011" becomes "11".
                String ddd = String.valueOf(Integer.parseInt(rawPhoneNumber.substring(4, 8)));
                String telefone = String.valueOf(Long.parseLong(rawPhoneNumber.substring(8)));

                String numberPrefix;
                String numberSuffix;

                // An 8-digit number splits 4-4; anything else splits 5-rest. A number shorter than
                // 5 digits, or non-digit text, throws, and the catch then returns the input
                // unchanged.
                if (telefone.length() == 8) {
                    numberPrefix = telefone.substring(0, 4);
                    numberSuffix = "-" + telefone.substring(4);
                } else {
                    numberPrefix = telefone.substring(0, 5);
                    numberSuffix = "-" + telefone.substring(5);
                }

                rawPhoneNumber = "(" + ddd + ") " + numberPrefix + numberSuffix;
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }

        return rawPhoneNumber;
    }

    /**
     * Returns a raw phone number
     *
     * @param phoneNumber The phone number
     * @return The raw phone number
     */
    public static String getRawPhoneNumber(String phoneNumber) {
        // The value is padded to width 10 so that the first two characters can be taken as the
        // area code. With the four-character prefix and the 4- and 12-wide padding, this yields
        // the 20-character layout that formatRawPhoneNumber checks for.
        String phoneNumberPadded = Utilities.STRINGS.padLeft(phoneNumber, '0', 10);
        return "0055" + Utilities.STRINGS.padLeft(phoneNumberPadded.substring(0, 2), '0', 4) + Utilities.STRINGS.padLeft(phoneNumberPadded.substring(2, phoneNumberPadded.length()), '0', 12);
    }

}
