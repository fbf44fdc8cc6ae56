package com.pos.sdk.printer;

import android.content.Context;

import com.pos.sdk.printer.models.BitmapPrintLine;
import com.pos.sdk.printer.models.PrintLine;
import com.pos.sdk.printer.models.TextPrintLine;

import java.util.ArrayList;
import java.util.List;

import standin.PrintRecord;

/**
 * Stand-in for the POS SDK's in-process printer: lines are cached until beginPrint puts them on
 * the paper (standin.PrintRecord's file) and tells the listener. Lengths are in mm at 8 dots per
 * mm, a text line being its size plus the line space.
 */
public class POIPrinterManager {
    public interface IPrinterListener {
        void onStart();

        void onFinish();

        void onError(int errorCode, String msg);
    }

    private final List<Object> cache = new ArrayList<>();
    private boolean open;
    private int lineSpace;
    private int blankPixel = 30;
    private double length;
    private double beforeLength;

    /**
     * The context is ignored in this stub.
     */
    public POIPrinterManager(Context context) {
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void cleanCache() {
        cache.clear();
    }

    /**
     * The gray level is ignored here, so it has no effect on the output, whereas the SDK uses it
     * to set print darkness.
     */
    public void setPrintGray(int gray) {
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /**
     * The font path is ignored here, whereas the SDK loads the font at that path for text lines.
     */
    public void setPrintFont(String path) {
    }

    public void setBlankViewPixel(int pixel) {
        blankPixel = pixel;
    }

    public void addBlankView(int count) {
        cache.add(count * blankPixel);
    }

    public void addPrintLine(PrintLine line) {
        cache.add(line);
    }

    public void beginPrint(IPrinterListener listener) {
        if (!open) {
            listener.onError(-1, "printer not open");
            return;
        }
        listener.onStart();
        beforeLength = length;
        for (Object line : cache) {
            if (line instanceof Integer) {
                PrintRecord.append("[feed " + line + "]\n");
                length += (Integer) line / 8.0;
            } else if (line instanceof TextPrintLine) {
                TextPrintLine text = (TextPrintLine) line;
                PrintRecord.append(text.getContent().endsWith("\n") ? text.getContent() : text.getContent() + "\n");
                length += text.getContent().split("\n", -1).length * (text.getSize() + lineSpace) / 8.0;
            } else {
                PrintRecord.bitmap(((BitmapPrintLine) line).getBitmap());
                length += ((BitmapPrintLine) line).getBitmap().getHeight() / 8.0;
            }
        }
        cache.clear();
        listener.onFinish();
    }

    public double getPrinterLength() {
        return length;
    }

    public double getBeforePrinterLength() {
        return beforeLength;
    }
}
