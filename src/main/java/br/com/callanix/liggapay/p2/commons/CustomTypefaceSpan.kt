/*
 * Sets a given Typeface on the paint for both drawing and measuring, so text width matches what is
 * drawn. Bold or italic that the paint's previous typeface had but the new one lacks is simulated
 * with fake bold text and a -0.25 skew.
 */
package br.com.callanix.liggapay.p2.commons

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val newType: Typeface?) : TypefaceSpan("") {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }
    private fun applyCustomTypeFace(paint: Paint, tf: Typeface?) {
        val oldStyle = paint.typeface?.style ?: 0

        // A null tf counts as plain style, so every style bit of the old typeface gets faked.
        val fake = oldStyle and (tf?.style ?: 0).inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
