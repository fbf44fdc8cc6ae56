/*
 * Renders text or a bitmap onto a canvas as wide as the paper and packs it into the printer's
 * raster command. createBlankRaster builds the same command with no dots set, to feed blank space.
 * createTextBytes and createBitmapBytes both end in raster, which writes the 8-byte header through
 * header and then one bit per pixel. The font from setFontPath, letterSpacing and rowHeightUnits
 * are static, so they hold for every later call.
 */
package app.printer.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;

/**
 * Turns text and bitmaps into raster images for the Bluetooth printer (GS v 0: 1D 76 30 00,
 * bytes per row and height in dots, little-endian, then one bit per dot). Text is laid out on the
 * paper width with the attributes' size, typeface, alignment, margin, line space and reverse;
 * a dot is printed where the pixel is darker than the gray threshold.
 */
public class TextImageEncoder {
    /**
     * Passed to Paint.setLetterSpacing, so it is in ems; the default 0 keeps normal spacing.
     */
    public static float letterSpacing;
    /**
     * Dots of height for each blank line in createBlankRaster.
     */
    public static int rowHeightUnits = 30;
    private static Typeface typeface;

    public static void setFontPath(String path) {
        // A null path or a missing file clears the font, so text falls back to the default family
        // in the attributes' style.
        typeface = path != null && new File(path).exists() ? Typeface.createFromFile(path) : null;
    }

    public static byte[] createTextBytes(Context context, PrinterAttributes attributes, String text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(attributes.textSize);
        paint.setLetterSpacing(letterSpacing);
        paint.setTypeface(Typeface.create(typeface, attributes.typeface));
        // Text wraps within paperWidth minus the margin. The later translate shifts it right by
        // the margin, so it fills the columns from marginLeft to the paper's edge.
        int width = attributes.paperWidth - attributes.marginLeft;
        Layout.Alignment align = attributes.align == 1 ? Layout.Alignment.ALIGN_CENTER
                : attributes.align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        StaticLayout layout = new StaticLayout(text, paint, width, align, 1f, attributes.lineSpace, false);
        // Keeps the bitmap at least one row high even if the layout reports a height of zero.
        Bitmap bitmap = Bitmap.createBitmap(attributes.paperWidth, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(attributes.reverse ? Color.BLACK : Color.WHITE);
        // Set after the layout is built but before it is drawn, so reversed text comes out white
        // on black and only the background prints.
        if (attributes.reverse) paint.setColor(Color.WHITE);
        canvas.translate(attributes.marginLeft, 0);
        layout.draw(canvas);
        return raster(bitmap, attributes.gray);
    }

    public static byte[] createBitmapBytes(Context context, PrinterAttributes attributes, Bitmap bitmap) {
        Bitmap page = Bitmap.createBitmap(attributes.paperWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        // Align 1 centres, 2 puts the bitmap flush right with no margin, and any other value uses
        // marginLeft. For example, a 200-dot bitmap centred on 384-dot paper starts at 92. A
        // bitmap wider than the paper gives a negative left, which is clamped to 0, so its right
        // side is cut off.
        int left = attributes.align == 1 ? (attributes.paperWidth - bitmap.getWidth()) / 2
                : attributes.align == 2 ? attributes.paperWidth - bitmap.getWidth() : attributes.marginLeft;
        canvas.drawBitmap(bitmap, Math.max(0, left), 0, null);
        return raster(page, attributes.gray);
    }

    public static byte[] createBlankRaster(int lines) {
        int height = lines * rowHeightUnits;
        // 48 bytes per row is 384 dots. The new array is all zero, so nothing prints. Two lines
        // give a height of 60 and an array of 2888 bytes.
        byte[] data = new byte[8 + 48 * height];
        header(data, 48, height);
        return data;
    }

    private static void header(byte[] data, int bytesPerRow, int height) {
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        // Little-endian: a height of 300 is stored as 44, then 1. data[3] keeps the zero that the
        // new array holds.
        data[4] = (byte) bytesPerRow;
        data[5] = (byte) (bytesPerRow >> 8);
        data[6] = (byte) height;
        data[7] = (byte) (height >> 8);
    }

    private static byte[] raster(Bitmap bitmap, int gray) {
        // Rounded up: a width of 385 dots needs 49 bytes, and the last byte is padded.
        int bytesPerRow = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        byte[] data = new byte[8 + bytesPerRow * height];
        header(data, bytesPerRow, height);
        // gray is a percentage of 128: 100 gives 128 and 150 gives 192. A value of 0 or less is
        // taken as 1, so only pixels with luma 0 print.
        int threshold = 128 * Math.max(1, gray) / 100;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Transparent pixels never print. For x = 10 the dot lands in byte 1 of the row as
                // bit 0x20, because the leftmost pixel is the high bit.
                if (Color.alpha(c) > 127 && luma < threshold)
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        return data;
    }
}
