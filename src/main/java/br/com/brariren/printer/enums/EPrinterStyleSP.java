/*
 * Style keys used by both SPIPrinter.setPrinterStyleSP overloads, the int form and the boolean
 * form.
 */
package br.com.brariren.printer.enums;

public enum EPrinterStyleSP {
    BOLD_STYLE,
    DOUBLE_HEIGHT,
    DOUBLE_WIDTH,
    INVERTED_STYLE,
    ITALIC_STYLE,
    LEFT_SPACE,
    LINE_SPACE
}
