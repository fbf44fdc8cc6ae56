/*
 * The three bitmap modes passed to SPIPrinter.printBitmapWithMonoThresholdSP.
 */
package br.com.brariren.printer.enums;

public enum EPrinterBitmapModeSP {
    GRAYSCALE,
    HIGH_INTENSITY_BLACK_WHITE,
    NORMAL
}
