/*
 * Maps each acquirer to a fixed integer index; fromValue finds a constant by that index.
 */
package br.com.ralvelio.p2.enums;

/**
 * Índices lógicos dos adquirentes.
 */
public enum AcquirerLogicalIndex {
    ADIQ(21),
    STONE(16),
    RALVELIO(24);

    public final int value;

    AcquirerLogicalIndex(int value) {
        this.value = value;
    }

    public static AcquirerLogicalIndex fromValue(int value) {
        for (AcquirerLogicalIndex item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // Unknown indexes give null, so callers check before use.
        return null;
    }
}
