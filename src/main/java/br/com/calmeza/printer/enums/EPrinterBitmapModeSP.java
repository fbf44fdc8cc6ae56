package br.com.calmeza.printer.enums;

/**
 * How a bitmap is turned into dots: as it is, or by a black and white threshold.
 */
public enum EPrinterBitmapModeSP {
    NORMAL(0),
    HIGH_INTENSITY_BLACK_WHITE(1);

    private final int mode;

    EPrinterBitmapModeSP(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
