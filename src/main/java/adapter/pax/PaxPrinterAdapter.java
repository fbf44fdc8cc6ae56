/*
 * Adapts a PAX IPrinter device to the SPIPrinter interface: each SP method forwards to the
 * matching device call and translates any PrinterDevException code through PrinterErrorMapper.
 * Errors reach callers in several ways: as an int code, as an EPrinterReturnsSP value, as a thrown
 * SPPrinterException, or only as a logged stack trace for most void setters. Text, bitmaps and
 * style settings are handed to the device first; startSP runs the job and then re-initialises the
 * printer. Both callback-based print methods report through an SPPrinterListener.
 */
package adapter.pax;

import android.graphics.Bitmap;

import java.util.Objects;

import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.SPPrinterException;
import br.com.calmeza.printer.SPPrinterListener;
import br.com.calmeza.printer.enums.EPrinterAlignmentSP;
import br.com.calmeza.printer.enums.EPrinterBitmapModeSP;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import com.pax.dal.IPrinter;
import com.pax.dal.exceptions.PrinterDevException;

public class PaxPrinterAdapter implements SPIPrinter{

    /**
     * The device handle shared by every method; it is set once in the constructor and is never
     * checked for null.
     */
    public final IPrinter printer;

    public PaxPrinterAdapter(IPrinter printer){
        this.printer = printer;
    }


    /**
     * Device errors that map to METHOD_UNAVAILABLE (raw codes -98 or 100) are reported as -1; any
     * other code is returned as its mapped SP code, so raw 2 comes back as WITHOUT_PAPER's code.
     */
    @Override
    public int cutPaperSP(int cutMode) {
        try {
            printer.cutPaper(cutMode);
            return EPrinterReturnsSP.SUCCESS.getCod();
        } catch (PrinterDevException e) {
            if(PrinterErrorMapper.toSpCode(e.getErrCode()) == EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod()){
                return -1;
            }else {
                return PrinterErrorMapper.toSpCode(e.getErrCode());
            }
        }

    }

    /**
     * The same flag is passed as both device arguments, and failures are only logged.
     */
    @Override
    public void doubleHeightSP(boolean doubleHeight) {
        try {
            printer.doubleHeight( doubleHeight, doubleHeight);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doubleWidthSP(boolean doubleWidth) {
        try {
            printer.doubleWidth(doubleWidth, doubleWidth);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same rule as cutPaperSP: a METHOD_UNAVAILABLE mapping returns -1, and any other
     * failure returns the mapped SP code.
     */
    @Override
    public int getCutModeSP() {
        try {
            return printer.getCutMode();
        } catch (PrinterDevException e) {
            if(PrinterErrorMapper.toSpCode(e.getErrCode()) == EPrinterReturnsSP.METHOD_UNAVAILABLE.getCod()){
                return -1;
            }else {
                return PrinterErrorMapper.toSpCode(e.getErrCode());
            }
        }
    }


    /**
     * On failure, the mapped error code is returned in place of the dot-line value.
     */
    @Override
    public int getDotLineSP() {
        try {
            return printer.getDotLine();
        } catch (PrinterDevException e) {
            return PrinterErrorMapper.toSpCode(e.getErrCode());
        }
    }


    /**
     * Both the device status value and an exception's error code go through the same toSpReturn
     * table.
     */
    @Override
    public EPrinterReturnsSP getStatusSP() {
        try {
            return PrinterErrorMapper.toSpReturn( printer.getStatus());
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return PrinterErrorMapper.toSpReturn(e.getErrCode());
        }
    }

    @Override
    public EPrinterReturnsSP initSP() {
        try {
            printer.init();
            return EPrinterReturnsSP.SUCCESS;
        } catch (PrinterDevException e) {
            return PrinterErrorMapper.toSpReturn(e.getErrCode());
        }
    }

    @Override
    public void invertSP(boolean inverse) {
        try {
            printer.invert(inverse);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps the indent to 0..300 before the device call, so 450 becomes 300 and -5 becomes 0.
     */
    @Override
    public void leftIndentSP(int indent) {
        if (indent > 300) indent = 300;
        try {
            if (indent < 0) indent = 0;
            printer.leftIndent(indent);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void presetCutPaperSP(int step) {
        try {
            printer.presetCutPaper(step);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bitmap throws NullPointerException before the device is touched, and device errors
     * are rethrown as SPPrinterException.
     */
    @Override
    public void printBitmapSP(Bitmap bitmap) throws SPPrinterException {
        Objects.requireNonNull(bitmap);
        try {
            printer.printBitmap(bitmap);
        } catch (PrinterDevException e) {
            throwSpException(e);
        }
    }


    @Override
    public void printBitmapWithMonoThresholdSP(Bitmap bitmap, EPrinterBitmapModeSP spMode) throws SPPrinterException {
        Objects.requireNonNull(bitmap);
        Objects.requireNonNull(spMode);
        // Mono threshold per bitmap mode: normal 200, high-intensity black/white 255, otherwise 100
        int mode = spMode == EPrinterBitmapModeSP.NORMAL? 200 : 100;
        mode = spMode == EPrinterBitmapModeSP.HIGH_INTENSITY_BLACK_WHITE? 255 : mode;
        try {
            printer.printBitmapWithMonoThreshold(bitmap, mode);
        } catch (PrinterDevException e) {
            throwSpException(e);
        }
    }


    /**
     * Printing happens only when a listener is given; with a null listener the bitmap is checked
     * and nothing else happens. Device error codes reach the listener already mapped by toSpCode.
     */
    @Override
    public void printSP(Bitmap bitmap, int lineHeight, SPPrinterListener listener) {
        Objects.requireNonNull(bitmap);
        if (listener != null) {
            printer.print(bitmap, lineHeight, new IPrinter.IPinterListener() {
                @Override
                public void onError(int error) {
                    listener.onError(PrinterErrorMapper.toSpCode(error));
                }

                @Override
                public void onSucc() {
                    listener.onSuccess();
                }
            });
        }
    }

    /**
     * Queues the text with a null typeface and calls start on a new thread, so the listener is
     * called on that thread. A non-zero start result or an exception goes to onError as an SP
     * code, and a null listener means nothing is printed.
     */
    @Override
    public void printStrDirectlySP(String text, SPPrinterListener listener){
        Objects.requireNonNull(text);
        if (listener != null) {
            new Thread(() -> {
                try {
                    printer.printStr(text, null);
                    int rtn = printer.start();
                    if(rtn != 0){
                        listener.onError(PrinterErrorMapper.toSpCode(rtn));
                    }else{
                        listener.onSuccess();
                    }
                } catch (PrinterDevException e) {
                    e.printStackTrace();
                    listener.onError(PrinterErrorMapper.toSpCode(e.getErrCode()));
                }
            }
            ).start();
        }
    }

    /**
     * Only hands the text to the device and does not call start, unlike printStrDirectlySP.
     */
    @Override
    public void printStrSP(String text, String typeface) throws SPPrinterException {
        Objects.requireNonNull(text);
        try {
            printer.printStr(text, typeface);
        } catch (PrinterDevException e) {
            throwSpException(e);
        }
    }

    /**
     * Alignment has no device call here: the METHOD_UNAVAILABLE exception is caught and logged at
     * once, so callers see no error and no effect.
     */
    @Override
    public void setAlignmentSP(EPrinterAlignmentSP alignment) {
        try {
            throw new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE);
        } catch (SPPrinterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns SUCCESS's code, or the mapped SP code if the device rejects the path.
     */
    @Override
    public int setFontPathSP(String path) {
        Objects.requireNonNull(path);
        try {
            printer.setFontPath(path);
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return PrinterErrorMapper.toSpCode(e.getErrCode());
        }
        return EPrinterReturnsSP.SUCCESS.getCod();
    }

    /**
     * Traced values: 100 becomes 225 and then setGray(275); 200 and 201 both give 450 and then
     * 500; -10 gives -22, which is clamped to 0 and then 50.
     */
    @Override
    public EPrinterReturnsSP setGraySP(int level) {
        // Scale the 0..200 level to the device's 50..500 gray range
        if(level > 200) level = 450;
        else level = (int) ((double) level * 2.25);
        if(level < 0) level = 0;
        try {
            printer.setGray(50 + level);
            return EPrinterReturnsSP.SUCCESS;
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return PrinterErrorMapper.toSpReturn(e.getErrCode());
        }
    }

    /**
     * Unsupported styles and a null style, which makes the switch throw NullPointerException, are
     * caught by the catch-all and only logged, so nothing reaches the caller.
     */
    @Override
    public void setPrinterStyleSP(EPrinterStyleSP printerStyle, boolean include) {
        try {
            switch (printerStyle){
                case BOLD_STYLE:
                case ITALIC_STYLE:
                case INVERTED_WORD_STYLE:
                    throw new SPPrinterException(EPrinterReturnsSP.METHOD_UNAVAILABLE);
                case DOUBLE_WIDTH:
                    printer.doubleWidth(include, include);
                    break;
                case DOUBLE_HEIGHT:
                    printer.doubleHeight(include, include);
                    break;
                default:
                    throw new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Device errors are only logged here and are not converted to SPPrinterException.
     */
    @Override
    public void setSizeSP(int size) throws SPPrinterException {
        try {
            printer.setPrinterSize(size);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }

    }

    /**
     * Word space is capped at 200 and line space is not capped; both are narrowed to byte for the
     * device call.
     */
    @Override
    public void setSpaceSP(int wordSpace, int lineSpace) throws SPPrinterException {
        try {
            if (wordSpace > 200) wordSpace = 200;
            printer.spaceSet((byte) wordSpace, (byte) lineSpace);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the queued job and then re-initialises the device, so later calls start from a fresh
     * state. The returned value reflects only start, because an init failure is caught and does
     * not change it.
     */
    @Override
    public EPrinterReturnsSP startSP() {
        try {
            int returnCode = printer.start();
            try {
                printer.init();
            } catch (PrinterDevException e) {
                PrinterErrorMapper.toSpReturn(e.getErrCode());
            }
            return PrinterErrorMapper.toSpReturn(returnCode);
        } catch (PrinterDevException e) {
            e.printStackTrace();
            return PrinterErrorMapper.toSpReturn(e.getErrCode());
        }
    }

    @Override
    public void stepSP(int step) {
        try {
            printer.step(step);
        } catch (PrinterDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one newline string per line; zero or a negative count sends nothing, and the first
     * device error stops the loop.
     */
    @Override
    public void lineWrapSP(int lineNumber) throws SPPrinterException {
        try {
            for(int x=0;x<lineNumber;x++){
                printer.printStr("\n",null);
            }
        } catch (PrinterDevException e) {
            throwSpException(e);
        }
    }

    /**
     * Shared by the throwing print methods to turn a device code into an SPPrinterException that
     * carries the mapped enum value.
     */
    public final void throwSpException(PrinterDevException e) throws SPPrinterException {
        throw new SPPrinterException(PrinterErrorMapper.toSpReturn(e.getErrCode()));
    }


    /**
     * LEFT_SPACE uses the same 0..300 clamp as leftIndentSP. LINE_SPACE sets word space to 0 with
     * the given line space, and any other style is logged as INVALID_PARAMETER.
     */
    @Override
    public void setPrinterStyleSP(EPrinterStyleSP printerStyle, int marginSize) {
        try {
            switch (printerStyle){
                case LEFT_SPACE:
                    if (marginSize > 300) marginSize = 300;
                    try {
                        if (marginSize < 0) marginSize = 0;
                        printer.leftIndent(marginSize);
                    } catch (PrinterDevException e) {
                        e.printStackTrace();
                    }
                    break;
                case LINE_SPACE:
                    try {
                        printer.spaceSet((byte) 0, (byte) marginSize);
                    } catch (PrinterDevException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    throw new SPPrinterException(EPrinterReturnsSP.INVALID_PARAMETER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
