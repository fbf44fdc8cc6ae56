/*
 * Product categories of a BIN with integer codes; fromValue scans values() for a match.
 */
package br.com.ralvelio.p2.enums;

/**
 * Categorias de produto de um BIN.
 */
public enum BinProductCategory {
    CARD_WITHDRAW(1);

    public final int value;

    BinProductCategory(int value) {
        this.value = value;
    }

    public static BinProductCategory fromValue(int value) {
        for (BinProductCategory item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Any code other than 1 reaches this line and yields null.
        return null;
    }
}
