/*
 * Printer control. Style, alignment, spacing and font setters shape output added by printStrSP and
 * printBitmapSP, and startSP returns an EPrinterReturnsSP state. printSP and printStrDirectlySP
 * report through an SPPrinterListener and declare no checked exception. getStatusSP and initSP
 * return states and can also throw.
 */
package br.com.calmeza.printer;

import android.graphics.Bitmap;
import br.com.calmeza.printer.enums.EPrinterAlignmentSP;
import br.com.calmeza.printer.enums.EPrinterBitmapModeSP;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

/**
 * Thermal printer: text and bitmaps are queued with the style set, then printed by startSP.
 */
public interface SPIPrinter {
    /**
     * Overloaded by the boolean form; this one takes a numeric size, which suits the value-taking
     * styles LEFT_SPACE and LINE_SPACE.
     */
    void setPrinterStyleSP(EPrinterStyleSP printerStyle, int size) throws SPPrinterException;
    EPrinterReturnsSP startSP() throws SPPrinterException;
    void printSP(Bitmap bitmap, int arg2, SPPrinterListener cb);
    void printStrDirectlySP(String data, SPPrinterListener cb);
    EPrinterReturnsSP getStatusSP() throws SPPrinterException;
    EPrinterReturnsSP initSP() throws SPPrinterException;
    int setFontPathSP(String path) throws SPPrinterException;
    /**
     * Returns a state instead of throwing, unlike most setters here.
     */
    EPrinterReturnsSP setGraySP(int garayLevel);
    void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP paramEPrinterBitmapModeSP) throws SPPrinterException;
    void setPrinterStyleSP(EPrinterStyleSP printerStyle, boolean isOn) throws SPPrinterException;
    int getCutModeSP() throws SPPrinterException;
    void setSpaceSP(int arg0, int arg1) throws SPPrinterException;
    void setSizeSP(int arg0) throws SPPrinterException;
    void invertSP(boolean arg0) throws SPPrinterException;
    void doubleWidthSP(boolean arg0) throws SPPrinterException;
    void doubleHeightSP(boolean arg0) throws SPPrinterException;
    void stepSP(int arg0) throws SPPrinterException;
    void leftIndentSP(int arg0) throws SPPrinterException;
    int getDotLineSP() throws SPPrinterException;
    void printStrSP(String str, String arg1) throws SPPrinterException;
    void printBitmapSP(Bitmap bitmap) throws SPPrinterException;
    void setAlignmentSP(EPrinterAlignmentSP align) throws SPPrinterException;
    void lineWrapSP(int line) throws SPPrinterException;
    /**
     * Returns an int, while presetCutPaperSP returns nothing; both take the same int mode.
     */
    int cutPaperSP(int mode) throws SPPrinterException;
    void presetCutPaperSP(int mode) throws SPPrinterException;
}
