/*
 * Declares the printer operations a device backend must provide: setup and status calls that
 * return an EPrinterReturnsSP value, text and bitmap printing, style and layout setters, paper
 * cutting, printed-length counters, font loading, and connection settings. Every method declares
 * SPPrinterException, so one exception type covers failures across the whole contract. The two
 * printSP overloads and printStrDirectlySP return void and take an SPPrinterListener, whose
 * onSuccess and onError methods are the callbacks handed to them.
 */
package br.com.brariren.printer;

import br.com.calmeza.printer.SPPrinterListener;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;

import br.com.brariren.printer.enums.EPrinterAlignmentSP;
import br.com.brariren.printer.enums.EPrinterBitmapModeSP;
import br.com.brariren.printer.enums.EPrinterReturnsSP;
import br.com.brariren.printer.enums.EPrinterStyleSP;

public interface SPIPrinter {

    EPrinterReturnsSP initSP() throws SPPrinterException;

    EPrinterReturnsSP startSP() throws SPPrinterException;

    EPrinterReturnsSP getStatusSP() throws SPPrinterException;

    void printSP(Bitmap bitmap, SPPrinterListener listener) throws SPPrinterException;

    /**
     * Differs from the two-argument printSP only by the int gray argument, which sits between the
     * bitmap and the callback.
     */
    void printSP (Bitmap bitmap, int gray, SPPrinterListener callback) throws SPPrinterException;

    void printStrDirectlySP(String str, SPPrinterListener callback) throws SPPrinterException;

    void printStrSP(String text, String typeface) throws SPPrinterException;

    EPrinterReturnsSP setGraySP(int grayLevel) throws SPPrinterException;

    void setPrinterStyleSP(EPrinterStyleSP style, int value) throws SPPrinterException;

    /**
     * Overload of the int form above; the argument type, int or boolean, decides which method a
     * call binds to.
     */
    void setPrinterStyleSP(EPrinterStyleSP style, boolean set) throws SPPrinterException;

    void setFontSize(int fontSize) throws SPPrinterException;

    void stepSP(int step) throws SPPrinterException;

    /**
     * cutPaperSP returns an int while presetCutPaperSP is void, though both take the same int
     * model; getCutModeSP reads a mode back as an int.
     */
    int cutPaperSP(int model) throws SPPrinterException;

    void presetCutPaperSP(int model) throws SPPrinterException;

    int getCutModeSP() throws SPPrinterException;

    int getTotalPrintedLength() throws SPPrinterException;

    void resetTotalPrintedLength() throws SPPrinterException;

    void setAlignmentSP(EPrinterAlignmentSP align) throws SPPrinterException;

    /**
     * Character spacing is a float but line spacing an int, so fractional values are only possible
     * for charSpace.
     */
    void spaceSetSP(float charSpace, int lineSpace) throws SPPrinterException;

    void leftIndentSP(int indent) throws SPPrinterException;

    void doubleHeightSP(boolean set) throws SPPrinterException;

    void doubleWidthSP(boolean set) throws SPPrinterException;

    void invertSP(boolean set) throws SPPrinterException;

    void invertWordsSP(boolean set) throws SPPrinterException;

    void lineWrapSP(int line) throws SPPrinterException;

    void printBitmapSP(Bitmap bmp) throws SPPrinterException;

    void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP bitmapMode) throws SPPrinterException;

    int getDotLineSP() throws SPPrinterException;

    int getFontSize() throws SPPrinterException;

    int setFontPathSP(String ttfPath) throws SPPrinterException;

    /**
     * Takes an Android Handler along with the device, so the implementation has a handler object
     * that is separate from the printer listener callbacks.
     */
    void connectBluetooth(BluetoothDevice bluetoothDevice, Handler handler) throws SPPrinterException;

    int getConnectType() throws SPPrinterException;

    void setConnectType(int type) throws SPPrinterException;

}
