/*
 * Packs a Bitmap into a 1-bit-per-pixel raster in which a set bit marks a dark pixel, filled from
 * the most significant bit first. addHeader then prefixes the ESC/POS GS v 0 raster command. Both
 * rasterizing methods store rowBytes and height in shared fields that addHeader reads. One of them
 * must therefore run on the same instance first, and reusing an instance overwrites the previous
 * image's sizes.
 */
package printing;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapRasterizer {

    /**
     * Bytes per raster row, equal to the width rounded up to whole bytes; width 100 gives 13.
     */
    public int rowBytes = 0;
    public int height = 0;
    public byte dithered = 1;

    /**
     * The header is 0x1d 0x76 0x30, mode 0, then rowBytes and height as little-endian 16-bit
     * values. For example, rowBytes 13 and height 300 give 13, 0, 44, 1. A height above 65535
     * would not fit in two bytes.
     */
    public final byte[] addHeader(byte[] dat) {
        try {
            byte[] head = new byte[dat.length + 8];
            head[0] = (byte) 0x1d;
            head[1] = (byte) 0x76;
            head[2] = (byte) 0x30;
            head[3] = (byte) 0x00;
            head[4] = (byte) (rowBytes % 256);
            head[5] = (byte) (rowBytes / 256);
            head[6] = (byte) (height % 256);
            head[7] = (byte) (height / 256);
            System.out.println(rowBytes + " " + height);
            for (int i = 0; i < dat.length; i++) {
                // head.length - dat.length is always 8, so the data is copied right after the
                // header.
                head[i + head.length - dat.length] = dat[i];
            }
            return head;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is caught, for example when dat is null.
        return null;
    }

    public final byte[] ditherBitmap(Bitmap btm) {
        int x, y, i, newpixel;
        int width = btm.getWidth();
        int height = btm.getHeight();
        byte[] bitmap = null;
        try {
            this.height = height;
            // Width 100 is not a multiple of 8, so (100 + 7) >> 3 = 13; width 96 gives 96 >> 3 =
            // 12.
            this.rowBytes = ((width % 8 == 0) ? width : (width + 7)) >> 3;
            bitmap = new byte[rowBytes * this.height];
            int threshold = 128;
            int index = 0;
            int pixels[] = new int[width * height];
            btm.getPixels(pixels, 0, width, 0, 0, width, height);
            for (i = 0; i < pixels.length; i++) {
                // Weighted luma sum gives grey values from 0 to 255. Because index runs in step
                // with i, the array is converted in place.
                double r = 0.29891 * Color.red(pixels[i]);
                double g = 0.58661 * Color.green(pixels[i]);
                double b = 0.11448 * Color.blue(pixels[i]);
                int gray = (int) (r + g + b);
                pixels[index++] = (byte) (gray) & 0xff;
            }
            int error = 0;
            for (y = 0; y < height; y++) {
                int yPos = y * width;
                for (x = 0; x < width; x++) {
                    // This is Floyd–Steinberg diffusion: 7/16, 3/16, 5/16 and 1/16 of the
                    // quantisation error go to the pixels right, below-left, below and
                    // below-right, which are not yet visited. For example, grey 100 becomes 0 with
                    // error 100, so the right pixel gains (int) 43.75 = 43.
                    if ((pixels[yPos + x]) > threshold) {
                        newpixel = 255;
                        error = (pixels[yPos + x]) - (newpixel);
                        pixels[yPos + x] = newpixel;
                    } else {
                        newpixel = 0;
                        error = (pixels[yPos + x]) - (newpixel);
                        pixels[yPos + x] = newpixel;
                    }
                    // The bounds checks keep diffusion inside the image, so edge pixels pass on
                    // only part of their error.
                    if (x < width - 1) {
                        pixels[yPos + x + 1] += (int) (0.4375 * error);
                    }
                    if (y < height - 1) {
                        if (x > 0) {
                            pixels[yPos + x + width - 1] += (int) ((0.1875) * error);
                        }
                        pixels[yPos + x + width] += (int) ((0.3125) * error);
                        if (x < width - 1) {
                            pixels[yPos + x + width + 1] += (int) ((0.0625) * error);
                        }
                    }
                }
            }
            for (y = 0; y < height; y++) {
                int yPos = y * width;
                int idx = y * rowBytes;
                int data = 0;
                for (x = 0; x < width; x++) {
                    int bit = x % 8;
                    // After dithering, a pixel at or below the threshold is 0 and becomes a set
                    // (dark) bit; 128 >> bit places pixel 0 of each byte in the top bit.
                    if (pixels[yPos + x] <= threshold) {
                        data |= 128 >> bit;
                    }
                    // The last byte of a row is written at the final pixel even if it is partly
                    // filled, leaving its low bits zero. This keeps each row exactly rowBytes
                    // long.
                    if (bit == 7 || (x == width - 1)) {
                        bitmap[idx++] = (byte) data;
                        data = 0;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public final byte[] thresholdBitmap(Bitmap bitmap) {
        try {
            byte[] buf;
            int bit;
            int h;
            int threshold = 128;
            int index = 0;
            int[] rowPixels;
            int w = bitmap.getWidth();

            h = bitmap.getHeight();
            height = h;
            // This gives the same rounding as in ditherBitmap: width 100 gives (12 + 1) * 8 / 8 =
            // 13.
            rowBytes = (w % 8 == 0 ? w : ((w / 8 + 1) * 8)) / 8;
            buf = new byte[rowBytes * h];
            int k = rowBytes * h;
            for (int i = 0; i < k; i++) {
                buf[i] = 0x00;
            }
            for (int i = 0; i < h; i++) {
                bit = 0;
                rowPixels = new int[w];
                // Reading one row at a time needs only a width-sized buffer instead of the whole
                // image.
                bitmap.getPixels(rowPixels, 0, w, 0, i, w, 1);//是一行一行的读
                for (int j = 0; j < w; j++) {
                    // bit counts 1 to 8 within the current byte; on the ninth pixel it resets and
                    // index moves to the next byte. pos = 8 - bit maps the first pixel to bit 7.
                    bit++;
                    int color = rowPixels[j];
                    if (bit > 8) {
                        bit = 1;
                        index++;
                    }
                    // -1 is opaque white (0xFFFFFFFF), which never sets a bit, so the grey
                    // calculation is skipped for it.
                    if (color != -1) {//背景为白色
                        int pos = 8 - bit;
                        int grey = Color.red(color) + Color.green(color) + Color.blue(color);
                        grey = grey / 3;
                        // Plain average of R, G and B; for example, colour (90, 120, 150) averages
                        // to 120, which is below 128, so the bit is set.
                        if (grey < threshold) {
                            buf[index] = (byte) (buf[index] | (1 << pos));
                        }
                    }
                }
                // Jumps index to the start of the next row so that a partly filled last byte does
                // not shift the following rows.
                index = rowBytes * (i + 1);

            }
            return buf;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is caught; BitmapPrinter then gets null from addHeader.
        return null;
    }
}
