/*
 * Turns payment methods into Portuguese receipt labels and turns integer protobuf codes back into
 * PaymentMethod values. The two static methods are independent and keep no state.
 * buildPaymentTypeData walks a nested if/else chain and appends at most one label.
 * getValueFromEnumProto walks a similar chain that starts from a default value and overwrites it
 * only when a code matches.
 */
package br.com.ralvelio.p2.helpers;

import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.util.Utilities;

/**
 * Utilities for payment method operations
 */
public class PaymentMethodHelper {

    /**
     * Creates a string that represents the payment method and the number of installments
     *
     * @param paymentMethod The payment method
     * @param installments  The number of installments
     * @return The constructed string
     */
    public static String buildPaymentTypeData(PaymentMethod paymentMethod, short installments) {
        // The builder stays empty for any method no branch matches, such as VOUCHER or a null
        // argument, so the result is then an empty string rather than null.
        StringBuilder stringBuilder = new StringBuilder();

        // The branches compare with ==, so a null paymentMethod raises no exception; it simply
        // fails every test.
        if (paymentMethod == PaymentMethod.DEBIT)
            stringBuilder.append("Débito à vista");
        else {
            // MOBILE_NUMBER_AND_TOKEN deliberately shares the single-installment credit label.
            if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT || paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
                stringBuilder.append("Crédito à vista");
            } else {
                if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST) {
                    stringBuilder.append("Parcelado sem juros em ");
                    // The installment count's decimal text goes through padLeft with fill '0' and
                    // width 2 before it is placed between the fixed words.
                    stringBuilder.append(Utilities.STRINGS.padLeft(String.valueOf(installments), '0', 2));
                    stringBuilder.append(" parcelas");
                } else {
                    if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST) {
                        stringBuilder.append("Parcelado com juros em ");
                        // Same count formatting as the interest-free branch; only the leading
                        // phrase differs.
                        stringBuilder.append(Utilities.STRINGS.padLeft(String.valueOf(installments), '0', 2));
                        stringBuilder.append(" parcelas");
                    } else {
                        if (paymentMethod == PaymentMethod.PRE_AUTHORIZATION)
                            stringBuilder.append("Pré-autorização");
                        else {
                            // Both mobile-number withdrawal variants share one digital-account
                            // withdrawal label.
                            if (
                                    paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN ||
                                            paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD
                            ) {
                                stringBuilder.append("Saque conta digital");
                            } else {
                                if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL)
                                    stringBuilder.append("Saque");
                                else {
                                    // This is the last test; a method that reaches here and is not
                                    // TECBAN_WITHDRAWAL adds nothing.
                                    if (paymentMethod == PaymentMethod.TECBAN_WITHDRAWAL)
                                        stringBuilder.append("Saque digital");
                                }
                            }
                        }
                    }
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns a {@link PaymentMethod} from a protobuf enum value
     *
     * @param enumProto The protobuf enum value
     * @return The corresponding enum
     */
    public static PaymentMethod getValueFromEnumProto(int enumProto) {
        // The default is returned for every code not tested below, so 0, 1, 8, 9, 10, 13 and
        // negative values all give CREDIT_ONE_INSTALLMENT.
        PaymentMethod paymentMethod = PaymentMethod.CREDIT_ONE_INSTALLMENT;

        // Only the codes 2 to 7, 11 and 12 change the result.
        if (enumProto == 2)
            paymentMethod = PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST;
        else {
            if (enumProto == 3)
                paymentMethod = PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST;
            else {
                if (enumProto == 4)
                    paymentMethod = PaymentMethod.DEBIT;
                else {
                    if (enumProto == 5)
                        paymentMethod = PaymentMethod.VOUCHER;
                    else {
                        if (enumProto == 6)
                            paymentMethod = PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN;
                        else {
                            if (enumProto == 7)
                                paymentMethod = PaymentMethod.CARD_WITHDRAWAL;
                            else {
                                if (enumProto == 11)
                                    paymentMethod = PaymentMethod.TECBAN_WITHDRAWAL;
                                else {
                                    // For example, 12 gives MOBILE_NUMBER_WITHDRAWAL_PASSWORD,
                                    // while 13 matches nothing and keeps the default.
                                    if (enumProto == 12)
                                        paymentMethod = PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD;
                                }
                            }
                        }
                    }
                }
            }
        }

        return paymentMethod;
    }

}
