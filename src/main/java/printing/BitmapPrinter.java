/*
 * Turns an Android Bitmap into raster-print bytes with a header. It uses error-diffusion dithering
 * when dithered is positive and a plain grey threshold otherwise. BitmapRasterizer does the work.
 */
package printing;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BitmapPrinter implements Serializable {

    public static byte[] encodeBitmap(Bitmap bitmap, byte dithered, byte feed) throws Exception {
        BitmapRasterizer br = new BitmapRasterizer();
        br.dithered = dithered;
        byte[] arrs = null;
        // Exceptions are printed and swallowed, so failure shows up only as a null return value.
        try {
            if (dithered > 0) {
                arrs = br.addHeader(br.ditherBitmap(bitmap));
            } else{
                arrs = br.addHeader(br.thresholdBitmap(bitmap));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrs;
    }
}
