package com.sunmi.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi scanner library: decodes the luminance frame with ZXing (QR codes and
 * barcodes). Settings are kept but do not change the decoding.
 */
public class ImageScanner {

    private final List<int[]> config = new ArrayList<>();
    private final List<Symbol> results = new ArrayList<>();

    public void setConfig(int symbology, int setting, int value) {
        config.add(new int[]{symbology, setting, value});
    }

    /** The number of codes found in the frame. */
    public int scanImage(Image image) {
        results.clear();
        if (image.data == null || image.data.length < image.width * image.height) return 0;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0, image.width, image.height, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
