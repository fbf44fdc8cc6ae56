package br.com.callanix.liggapay.p2.commons

import android.graphics.Bitmap

class QrCodeGenerator {
    companion object {
        // desired bitmap dimensions
        const val QR_CODE_WIDTH: Int = 500
        const val QR_CODE_HEIGHT: Int = 500
    }

    /**
     * Desenha o QR Code do texto (ex. o Pix copia e cola).
     */
    fun gerarQrCode(texto: String): Bitmap = generateBitmap(
        QrCodeInteractor().generateQrCodePixels(texto, QR_CODE_WIDTH, QR_CODE_HEIGHT),
        QR_CODE_WIDTH, QR_CODE_HEIGHT
    )

    private fun generateBitmap(
        data: IntArray?, width: Int, height: Int
    ): Bitmap {
        // create empty bitmap
        val newBitmap = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )
        // set pixel data
        newBitmap.setPixels(data!!, 0, width, 0, 0, width, height)
        // return new bitmap
        return newBitmap
    }

}
