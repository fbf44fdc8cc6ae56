/*
 * Nothing reaches paper: start copies the queue into PrintRecord and returns 0, and getStatus is
 * always 0, so the paper-out states a real printer reports never occur.
 */
package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.exceptions.PrinterDevException;

import standin.PrintRecord;

/**
 * Stand-in for the PAX thermal printer: init clears the job, text and bitmaps queue up, start
 * prints them to the standin.PrintRecord file and returns 0 (a cut follows when one was preset).
 * 384 dots a line. Code 4: a call outside an init.
 */
public class IPrinter {

    public interface IPinterListener {
        void onSucc();

        void onError(int error);
    }

    private final java.util.List<Object> job = new java.util.ArrayList<>();
    private boolean initialized;
    private int presetCut = -1;
    public int gray = 50;

    public void init() throws PrinterDevException {
        job.clear();
        initialized = true;
    }

    private void queue(Object item) throws PrinterDevException {
        if (!initialized) throw new PrinterDevException(4, "printer not initialised");
        job.add(item);
    }

    public void printStr(String str, String charset) throws PrinterDevException {
        queue(str);
    }

    public void printBitmap(Bitmap bitmap) throws PrinterDevException {
        queue(bitmap);
    }

    public void printBitmapWithMonoThreshold(Bitmap bitmap, int threshold) throws PrinterDevException {
        queue(bitmap);
    }

    public void step(int dots) throws PrinterDevException {
        queue("[feed " + dots + "]\n");
    }

    public int start() throws PrinterDevException {
        if (!initialized) throw new PrinterDevException(4, "printer not initialised");
        for (Object item : job) {
            if (item instanceof Bitmap) PrintRecord.bitmap((Bitmap) item);
            else PrintRecord.append((String) item);
        }
        job.clear();
        if (presetCut >= 0) PrintRecord.append("[cut]\n");
        return 0;
    }

    /** Prints a bitmap at once, outside the queued job. */
    public void print(Bitmap bitmap, int lineHeight, IPinterListener listener) {
        PrintRecord.bitmap(bitmap);
        listener.onSucc();
    }

    public int getStatus() throws PrinterDevException {
        return 0;
    }

    public void cutPaper(int mode) throws PrinterDevException {
        PrintRecord.append("[cut]\n");
    }

    public void presetCutPaper(int mode) throws PrinterDevException {
        presetCut = mode;
    }

    public int getCutMode() throws PrinterDevException {
        return 0;
    }

    public int getDotLine() throws PrinterDevException {
        return 384;
    }

    public void setGray(int level) throws PrinterDevException {
        gray = level;
    }

    public void setFontPath(String path) throws PrinterDevException {
        if (!new java.io.File(path).isFile()) throw new PrinterDevException(-4, "no font " + path);
    }

    /**
     * Empty here, as are indent, double size, invert and size; the real printer applies them to
     * later text.
     */
    public void spaceSet(byte wordSpace, byte lineSpace) throws PrinterDevException {
    }

    public void leftIndent(int indent) throws PrinterDevException {
    }

    public void doubleHeight(boolean ascii, boolean local) throws PrinterDevException {
    }

    public void doubleWidth(boolean ascii, boolean local) throws PrinterDevException {
    }

    public void invert(boolean invert) throws PrinterDevException {
    }

    public void setPrinterSize(int size) throws PrinterDevException {
    }
}
