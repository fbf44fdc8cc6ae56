/*
 * Turns a bitmap into a one-bit-per-pixel raster: each row is packed into bytes, dark pixels set
 * bits, and the result is a fixed four-byte command prefix, then a four-byte little-endian size
 * header, then the packed rows.
 */
package app.printer;

import android.graphics.Bitmap;

/**
 * Converte o bitmap em uma sequência de bits a ser enviada à impressora
 */
public class BitmapRasterizer 
{
	public static byte[] toRasterBytes(Bitmap bitmap) 
	{
		byte[] bitmapByteData = {0x1D, 0x76, 0x30, 0x00};
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Bytes per row, rounded up: a width of 10 gives 2.
		int heightbyte = (width - 1) / 8 + 1;
		int buffersize = heightbyte * height + 4;

		byte data[] = new byte[buffersize];
		data[0] = (byte) heightbyte;
		data[1] = (byte) (heightbyte >> 8);
		data[2] = (byte) height;
		data[3] = (byte) (height >> 8);

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < height; i++) 
		{
			for (int j = 0; j < width; j++) 
			{
				int pixel = pixels[width * i + j];
				int red = (pixel & 0x00FF0000) >> 16;
				int green = (pixel & 0x0000FF00) >> 8;
				int blue = pixel & 0x000000FF;

				// Filtro para preto e branco e fontes levemente em bege a
				// branco.
				int gray = (int) (blue * 0.114 + (green * 0.587 + red * 0.299));

				// Gray below 200 prints, so light beige counts as white.
				if (gray < 200) 
				{
					// The leftmost pixel is bit 7: j=9 lands in byte 1, bit 6; the +4 skips the
					// size header.
					int index = heightbyte * i + j / 8 + 4;
					data[index] = (byte) (data[index] | (byte) (1 << (7 - j % 8)));
				}
			}
		}

		byte[] result = new byte[4 + data.length];
		System.arraycopy(bitmapByteData, 0, result, 0, 4);
		System.arraycopy(data, 0, result, 4, data.length);
		return result;
	}
}
