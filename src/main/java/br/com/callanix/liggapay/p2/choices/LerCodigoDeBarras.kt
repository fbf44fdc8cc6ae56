/*
 * Scans barcodes with the back camera and opens a payment screen for the first 44-character
 * result. CameraX binds a preview and an image analyzer to this activity; each analysis frame runs
 * on a single background thread. There it is converted from YUV to a Bitmap through an in-memory
 * JPEG and decoded by ZXing. The decoded text, together with the payment type read from shared
 * data in onCreate, decides which activity is started. After that this one finishes. The
 * volume-down key toggles the torch on the bound camera.
 */
package br.com.callanix.liggapay.p2.choices

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.boleto.BoletoCD
import br.com.callanix.liggapay.p2.boleto.PixBoleto
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import br.com.callanix.liggapay.p2.pay.PagarComPix
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import java.io.ByteArrayOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LerCodigoDeBarras : AppCompatActivity() {

    private val TAG = "LerCodigoDeBarras"

    /**
     * Its value picks the screen opened after a read: "3" or "4" select specific screens, and any
     * other value, including null, falls to the default screen.
     */
    private var tipoPagamento: String? = null
    private lateinit var previewView: PreviewView
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Limits decoding to the listed one-dimensional formats, so decodeWithState tries only these.
     * The one instance is reused for every frame on the analysis thread and reset after each
     * attempt.
     */
    private val multiFormatReader = MultiFormatReader().apply {
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(
                    BarcodeFormat.CODE_128,
                    BarcodeFormat.CODE_39,
                    BarcodeFormat.CODE_93,
                    BarcodeFormat.ITF,
                    BarcodeFormat.EAN_13,
                    BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A,
                    BarcodeFormat.UPC_E
                )
            )
        )
    }

    /**
     * Assigned only when bindToLifecycle succeeds. While it is null, the torch toggle calls
     * nothing.
     */
    private var cameraInstance: Camera? = null
    private var isFlashOn = false
    /**
     * Lets only the first qualifying result start a payment screen. Frames still analysed before
     * the activity finishes do not navigate again.
     */
    private var codigoLido = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_ler_codigo_de_barras)

        previewView = findViewById(R.id.previewView)
        // A single thread means frames are analysed one at a time, so the analyzer never touches
        // multiFormatReader and codigoLido concurrently.
        cameraExecutor = Executors.newSingleThreadExecutor()
        tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")
        startCamera()
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The provider arrives asynchronously. This listener runs on the main thread, where the
        // use cases are bound.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }

            // KEEP_ONLY_LATEST drops frames that arrive while one is still being converted and
            // decoded, so no backlog builds up.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()

            imageAnalyzer.setAnalyzer(cameraExecutor) { imageProxy: ImageProxy ->
                processImageProxy(imageProxy)
            }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Binding to this activity's lifecycle lets CameraX open and close the camera as
                // the activity starts and stops. A failure is only logged and leaves
                // cameraInstance null.
                cameraInstance = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageAnalyzer
                )
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao iniciar a câmera.", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Runs on cameraExecutor for each frame: YUV to Bitmap, then ARGB ints, then a ZXing luminance
     * source, then a binarised bitmap, then decode.
     */
    private fun processImageProxy(imageProxy: ImageProxy) {
        Log.d(TAG, "Frame recebido: ${imageProxy.width}x${imageProxy.height}")
        val mediaImage = imageProxy.image

        if (mediaImage != null) {
            val bitmap = yuvToBitmap(imageProxy)
            if (bitmap != null) {
                Log.d(TAG, "Bitmap criado: ${bitmap.width}x${bitmap.height}")
                try {
                    // Pixels are copied out as ARGB ints because RGBLuminanceSource computes
                    // luminance from that layout.
                    val intArray = IntArray(bitmap.width * bitmap.height)
                    bitmap.getPixels(intArray, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, intArray)
                    val binaryBitmap = com.google.zxing.BinaryBitmap(
                        com.google.zxing.common.HybridBinarizer(source)
                    )

                    try {
                        val result = multiFormatReader.decodeWithState(binaryBitmap)
                        if (result != null) {
                            // Only a 44-character text navigates. For example, 44 digits with
                            // tipoPagamento "4" open PixBoleto, or PagarComPix if the text starts
                            // with "8". Shorter reads are only logged and toasted.
                            if(result.text.length == 44 && !codigoLido) {
                                codigoLido = true
                                var detail: Intent
                                if(result.text.startsWith("8")){
                                    detail =  if ( tipoPagamento == "3") {
                                        Intent(this, PagarComDinheiro::class.java)
                                    }
                                    else if ( tipoPagamento == "4") {
                                        Intent(this, PagarComPix::class.java)
                                    } else  {
                                        Intent(this, CodigoDeBarrasLido::class.java)
                                    }
                                } else {
                                    detail = if ( tipoPagamento == "3") {
                                        Intent(this, PagarComDinheiro::class.java)
                                    }
                                    else if ( tipoPagamento == "4") {
                                        Intent(this, PixBoleto::class.java)
                                    } else {
                                        Intent(this, BoletoCD::class.java)
                                    }
                                }
                                // The target screen receives the decoded text as "barCode" and the
                                // payment type it was chosen by.
                                detail.putExtra("barCode", result.text)
                                detail.putExtra("tipoPagamento", tipoPagamento)
                                startActivity(detail)
                                // Finishing removes the scanner from the back stack.
                                finish()
                            }
                            Log.d(TAG, "Código detectado: ${result.text}")
                            // The toast is posted to the main thread because this code runs on
                            // cameraExecutor.
                            runOnUiThread {
                                Toast.makeText(this, "Código: ${result.text}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: NotFoundException) {
                        // NotFoundException is the normal outcome for a frame with no barcode, so
                        // it is logged at debug level.
                        Log.d(TAG, "Nenhum código de barras detectado neste frame.")
                    } finally {
                        multiFormatReader.reset()
                    }

                } catch (e: Exception) {
                    Log.e(TAG, "Erro durante decodificação: ", e)
                } finally {
                    multiFormatReader.reset()
                }
            } else {
                Log.e(TAG, "Falha ao converter ImageProxy para Bitmap")
            }
        } else {
            Log.e(TAG, "mediaImage nulo")
        }

        // Each branch above reaches this close. ImageAnalysis delivers no further frames until the
        // current proxy is closed.
        imageProxy.close()
    }

    /**
     * Returns null on any conversion error; the caller then only logs and closes the frame.
     */
    private fun yuvToBitmap(imageProxy: ImageProxy): Bitmap? {
        return try {
            val yBuffer = imageProxy.planes[0].buffer
            val uBuffer = imageProxy.planes[1].buffer
            val vBuffer = imageProxy.planes[2].buffer

            val ySize = yBuffer.remaining()
            val uSize = uBuffer.remaining()
            val vSize = vBuffer.remaining()

            // NV21 stores the whole Y plane followed by chroma with V ahead of U, so the V bytes
            // are copied before the U bytes.
            val nv21 = ByteArray(ySize + uSize + vSize)
            yBuffer.get(nv21, 0, ySize)
            vBuffer.get(nv21, ySize, vSize)
            uBuffer.get(nv21, ySize + vSize, uSize)

            val yuvImage = YuvImage(
                nv21, ImageFormat.NV21, imageProxy.width, imageProxy.height, null
            )
            val out = ByteArrayOutputStream()
            // Compressing to JPEG at quality 90 and decoding back yields the ARGB Bitmap the
            // decoder reads from.
            yuvImage.compressToJpeg(Rect(0, 0, imageProxy.width, imageProxy.height), 90, out)
            val imageBytes = out.toByteArray()
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao converter YUV para Bitmap: ${e.message}")
            null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d(TAG, "Key pressed: $keyCode")
        // Volume-down flips the torch and returns true so the key is consumed. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            isFlashOn = !isFlashOn
            cameraInstance?.cameraControl?.enableTorch(isFlashOn)
            Log.d(TAG, "Flash ${if (isFlashOn) "ligado" else "desligado"}")
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cameraExecutor.shutdown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the analysis thread when the activity is destroyed.
        cameraExecutor.shutdown()
    }
}
