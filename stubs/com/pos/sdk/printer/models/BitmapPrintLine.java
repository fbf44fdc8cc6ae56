package com.pos.sdk.printer.models;

import android.graphics.Bitmap;

/**
 * Stand-in for the POS SDK's bitmap line.
 */
public class BitmapPrintLine extends PrintLine {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
