package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import standin.PrintRecord;

/**
 * Stand-in for the Sunmi inner printer service: prints to the standin.PrintRecord file, at once
 * or, in buffer mode, when the buffer is committed. 384 dots a line; state 1 normal.
 */
public class SunmiPrinterService {

    private final List<Object> buffer = new ArrayList<>();
    private boolean buffering;
    public final int[] styles = new int[3000];
    public int alignment;
    public float fontSize = 24;
    public String fontName = "";

    private static void done(InnerResultCallback callback) throws RemoteException {
        if (callback != null) callback.onRunResult(true);
    }

    private void print(Object item) {
        if (buffering) buffer.add(item);
        else if (item instanceof Bitmap) PrintRecord.bitmap((Bitmap) item);
        else PrintRecord.append((String) item);
    }

    public void printerInit(InnerResultCallback callback) throws RemoteException {
        buffering = false;
        buffer.clear();
        alignment = 0;
        done(callback);
    }

    /**
     * Fixed at 1 (normal) in this stub, whatever paper or cover state a real printer would report.
     */
    public int updatePrinterState() throws RemoteException {
        return 1;
    }

    public void printText(String text, InnerResultCallback callback) throws RemoteException {
        print(text);
        done(callback);
    }

    public void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException {
        print(bitmap);
        done(callback);
    }

    /**
     * The mode argument is ignored; the bitmap goes out as with printBitmap.
     */
    public void printBitmapCustom(Bitmap bitmap, int mode, InnerResultCallback callback) throws RemoteException {
        printBitmap(bitmap, callback);
    }

    public void lineWrap(int lines, InnerResultCallback callback) throws RemoteException {
        print("\n".repeat(Math.max(0, lines)));
        done(callback);
    }

    public void cutPaper(InnerResultCallback callback) throws RemoteException {
        print("[cut]\n");
        done(callback);
    }

    public void setAlignment(int alignment, InnerResultCallback callback) throws RemoteException {
        this.alignment = alignment;
        done(callback);
    }

    public void setFontSize(float size, InnerResultCallback callback) throws RemoteException {
        fontSize = size;
        done(callback);
    }

    public void setFontName(String name, InnerResultCallback callback) throws RemoteException {
        fontName = name;
        done(callback);
    }

    public void setPrinterStyle(int key, int value) throws RemoteException {
        styles[key] = value;
    }

    /**
     * Only the line space is kept, in styles[0]; wordSpace is ignored.
     */
    public void spaceSet(int wordSpace, int lineSpace) throws RemoteException {
        styles[0] = lineSpace;
    }

    public void enterPrinterBuffer(boolean clean) throws RemoteException {
        if (clean) buffer.clear();
        buffering = true;
    }

    public void clearBuffer() throws RemoteException {
        buffer.clear();
    }

    /** Prints (commit) or drops the buffered job and leaves buffer mode. */
    public void exitPrinterBufferWithCallback(boolean commit, InnerResultCallback callback) throws RemoteException {
        buffering = false;
        List<Object> job = new ArrayList<>(buffer);
        buffer.clear();
        if (commit) for (Object item : job) print(item);
        if (callback != null) {
            callback.onRunResult(true);
            callback.onPrintResult(0, "printed");
        }
    }

    /**
     * Fixed at 384 dots here rather than read from the printer.
     */
    public int getDotLine() throws RemoteException {
        return 384;
    }

    public int getCutMode() throws RemoteException {
        return 0;
    }
}
