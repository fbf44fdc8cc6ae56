/*
 * Enumerates the payment features that carry amount limits, each tied to an int code, and maps a
 * code back to its constant through fromValue.
 */
package br.com.ralvelio.p2.enums;

/**
 * Funcionalidades com limites de valor nos parâmetros de transação. O valor é o de PaymentMethod.
 */
public enum TransactionParameterFeature {
    CREDIT_ONE_INSTALLMENT(0x01),
    CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST(0x02),
    CREDIT_IN_INSTALLMENTS_WITH_INTEREST(0x03),
    DEBIT(0x04),
    MOBILE_NUMBER_AND_TOKEN(0x05),
    VOUCHER(0x06),
    MOBILE_NUMBER_WITHDRAWAL_TOKEN(0x07),
    PRE_AUTHORIZATION(0x08),
    CARD_WITHDRAWAL(0x09),
    TECBAN_WITHDRAWAL(0x19),
    MOBILE_NUMBER_WITHDRAWAL_PASSWORD(0x1A);

    public final int value;

    TransactionParameterFeature(int value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order and returns null when no code matches; the codes jump
     * from 0x09 to 0x19, so 0x0A yields null.
     */
    public static TransactionParameterFeature fromValue(int value) {
        for (TransactionParameterFeature item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
