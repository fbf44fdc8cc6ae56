package br.com.calmeza.printer.enums;

/**
 * Text styles of SPIPrinter.setPrinterStyleSP; LEFT_SPACE and LINE_SPACE take a value.
 */
public enum EPrinterStyleSP {
    BOLD_STYLE,
    DOUBLE_HEIGHT,
    DOUBLE_WIDTH,
    INVERTED_WORD_STYLE,
    ITALIC_STYLE,
    LEFT_SPACE,
    LINE_SPACE
}
