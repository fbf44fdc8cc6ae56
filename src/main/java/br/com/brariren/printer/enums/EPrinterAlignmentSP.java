/*
 * The three horizontal alignments that SPIPrinter.setAlignmentSP accepts.
 */
package br.com.brariren.printer.enums;

public enum EPrinterAlignmentSP {
    LEFT,
    CENTER,
    RIGHT
}
