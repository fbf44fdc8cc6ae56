/*
 * Encodes a string as a QR code with ZXing. The resulting bit matrix is flattened into a row-major
 * color array of width times height, black for set modules and white elsewhere. Encoding failures
 * propagate as WriterException.
 */
package br.com.callanix.liggapay.p2.commons

import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

class QrCodeInteractor {
    @Throws(WriterException::class)
    fun generateQrCodePixels(value: String,bitMatrixWidth: Int, bitMatrixHeight: Int): IntArray {
        // encode a BitMatrix from string data
        val bitMatrix = MultiFormatWriter().encode(
            value, BarcodeFormat.QR_CODE,
            bitMatrixWidth, bitMatrixHeight
        )
        // convert BitMatrix to an array of pixels
        var pixels = IntArray(bitMatrixWidth * bitMatrixHeight)
        var offset: Int
        var x: Int
        var y: Int
        y = 0
        while(y < bitMatrixHeight){
            // offset is the index where row y starts. For example, with width 500, pixel (3, 2)
            // lands at index 1003.
            offset = y * bitMatrixWidth
            x = 0
            while(x < bitMatrixWidth){
                pixels[offset + x] = if(bitMatrix[x, y]) Color.BLACK else Color.WHITE
                x++
            }
            y++
        }


        return pixels
    }

}
