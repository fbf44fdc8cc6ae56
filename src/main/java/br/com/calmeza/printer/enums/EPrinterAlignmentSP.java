package br.com.calmeza.printer.enums;

/**
 * Text alignment and the printer's code for it.
 */
public enum EPrinterAlignmentSP {
    LEFT(0),
    CENTER(1),
    RIGHT(2);

    private final int alignment;

    EPrinterAlignmentSP(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }
}
