package com.sunmi.scan;

/** Stand-in for the Sunmi scanner library's camera frame: width, height, format ("Y800": 8-bit luminance) and bytes. */
public class Image {
    public final int width;
    public final int height;
    public final String format;
    public byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
