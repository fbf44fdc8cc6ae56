package br.com.ralvelio.p2.enums;

/**
 * Tamanhos de fonte da impressora.
 */
public enum FontSize {
    FONT_16(16),
    FONT_24(24);

    public final int value;

    FontSize(int value) {
        this.value = value;
    }
}
