/*
 * Card brands with consecutive codes from 1 to 20; fromValue returns the constant whose value
 * matches, scanning in declaration order.
 */
package br.com.ralvelio.p2.enums;

/**
 * Bandeiras de cartão.
 */
public enum Brand {
    VISA(1),
    MASTERCARD(2),
    DINERS(3),
    DISCOVER(4),
    ELO(5),
    AMEX(6),
    JCB(7),
    AURA(8),
    HIPERCARD(9),
    CABAL(10),
    COMPRE_MAX(11),
    MAXXVAN(12),
    GOOD_CARD(13),
    TICKET_LOG(14),
    REPOM(15),
    RALVELIO(16),
    SOROCRED(17),
    LECARD(18),
    PIX(19),
    TECBAN_WITHDRAWAL(20);

    public final int value;

    Brand(int value) {
        this.value = value;
    }

    public static Brand fromValue(int value) {
        for (Brand item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Reached for 0, negatives or anything above 20, so fromValue(21) gives null.
        return null;
    }
}
