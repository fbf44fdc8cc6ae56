package br.com.callanix.liggapay.p2

import android.graphics.Rect
import android.graphics.YuvImage
import java.awt.image.BufferedImage
import java.io.OutputStream
import javax.imageio.ImageIO
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Robolectric's YuvImage writes no JPEG; a phone does. This one does it with the JDK (NV21 in,
 * grey and colour), so the scanner's YUV -> JPEG -> Bitmap path runs as on a device.
 */
@Implements(YuvImage::class)
class ShadowYuvImageJpeg {
    @RealObject
    lateinit var real: YuvImage

    @Implementation
    fun compressToJpeg(rect: Rect, quality: Int, stream: OutputStream): Boolean {
        val w = real.width
        val h = real.height
        val yuv = real.yuvData
        val img = BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB)
        for (j in rect.top until rect.bottom) for (i in rect.left until rect.right) {
            val y = (yuv[j * w + i].toInt() and 0xFF)
            val c = w * h + (j / 2) * w + (i / 2) * 2
            val v = (yuv[c].toInt() and 0xFF) - 128
            val u = (yuv[c + 1].toInt() and 0xFF) - 128
            val r = (y + 1.402 * v).toInt().coerceIn(0, 255)
            val g = (y - 0.344 * u - 0.714 * v).toInt().coerceIn(0, 255)
            val b = (y + 1.772 * u).toInt().coerceIn(0, 255)
            img.setRGB(i - rect.left, j - rect.top, (r shl 16) or (g shl 8) or b)
        }
        return ImageIO.write(img, "jpg", stream)
    }
}
