/*
 * Builds a PaymentMethodParameters from a byte array in which each byte after the first is a code
 * that turns one payment option on. Options whose code is absent keep the model's defaults.
 */
package br.com.ralvelio.p2.internal.helpers;

import br.com.ralvelio.p2.internal.models.PaymentMethodParameters;

public class PaymentMethodParametersHelper {

    /**
     * Returns null for null input. Codes may come in any order and may repeat, and unknown codes
     * are ignored; for example, {x, 0x04, 0x19} enables debit and Tecban withdrawal whatever x is.
     * Bytes are sign-extended into the short, so values from 0x80 up become negative and match no
     * case. An array of zero or one byte sets no flag here.
     */
    public static PaymentMethodParameters read(final byte[] byteArray) {

        if (byteArray == null) {
            return null;
        }

        // The first byte is skipped.
        final int ETC_FIELD_SHIFT = 0x01;

        PaymentMethodParameters parameters = new PaymentMethodParameters();

        for(int i = ETC_FIELD_SHIFT; i < byteArray.length ; i++) {
            final short b = byteArray[i];

            switch(b) {
                case 0x01:
                    parameters.setCreditOneInstallmentAllowed(true);
                    break;
                case 0x02:
                    parameters.setCreditInInstallmentsWithoutInterestAllowed(true);
                    break;
                case 0x03:
                    parameters.setCreditInInstallmentsWithInterestAllowed(true);
                    break;
                case 0x04:
                    parameters.setDebitAllowed(true);
                    break;
                case 0x05:
                    parameters.setMobileNumberAndTokenAllowed(true);
                    break;
                case 0x06:
                    parameters.setVoucherAllowed(true);
                    break;
                case 0x07:
                    parameters.setMobileNumberWithdrawalTokenAllowed(true);
                    break;
                case 0x08:
                    parameters.setPreAuthorizationAllowed(true);
                    break;
                case 0x09:
                    parameters.setCardWithdrawalAllowed(true);
                    break;
                case 0x19:
                    parameters.setTecbanWithdrawalAllowed(true);
                    break;
                case 0x1A:
                    parameters.setMobileNumberWithdrawalPasswordAllowed(true);
                    break;
            }
        }


        return parameters;
    }

}
