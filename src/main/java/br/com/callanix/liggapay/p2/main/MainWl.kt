/*
 * Runs the home screen. On creation it loads stored logs once, locks portrait and asks for the
 * camera permission if it is missing. It then shows the app version, starts the payment SDK in
 * production and stores the terminal serial in the top-level pax_serial. Its tiles open the
 * payment-type choice and the receipts, and a long press on an image offers to open the logs
 * screen. A denied camera request ends in a dialog that closes the activity.
 */
package br.com.callanix.liggapay.p2.main

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import br.com.callanix.liggapay.p2.Comprovantes
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.logs.LogsActivity
import br.com.ralvelio.p2.enums.Environment
import br.com.ralvelio.p2.root.RalvelioSdk

class MainWl : AppCompatActivity() {
    private val TAG = "MainWl"

    companion object {
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_wl)
        // Carrega os logs gravados em execuções anteriores (uma vez por processo).
        if (LogManager.getLogs().isEmpty()) {
            // Only an empty in-memory log list triggers initialize, so coming back to this screen
            // in the same process does not reload stored logs.
            LogManager.initialize(applicationContext)
        }

        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Verifica permissão da câmera
        if (!checkCameraPermission()) {
            // The answer arrives later in onRequestPermissionsResult; the rest of onCreate runs
            // without waiting for it.
            requestCameraPermission()
        }

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()

        // A missing package entry yields "--", so the label reads "v--" and the SDK identifier
        // below carries the same text.
        val versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "--"
        }
        findViewById<TextView>(R.id.mainTextVersion).text = "v$versionName"

        // Inicia o SDK de pagamento (venda com cartão, número de série, impressora).
        RalvelioSdk.getInstance().init(applicationContext, Environment.PRODUCTION, "$APP_NAME $versionName", null)
        // Read after init from the same SDK instance and kept in the shared top-level variable.
        pax_serial = RalvelioSdk.getInstance().getSerialNumber(applicationContext)

        // A long press on this image opens a yes/no dialog, and yes leads to LogsActivity.
        findViewById<ImageView>(R.id.imageView8).setOnLongClickListener {
            val builder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val dialogView = inflater.inflate(R.layout.dialog_yes_not, null)

            val title = dialogView.findViewById<TextView>(R.id.titleYesNot)
            val btnYes = dialogView.findViewById<Button>(R.id.buttonyes)
            val btnNo = dialogView.findViewById<Button>(R.id.buttonno)

            title.text = "Enviar Logs?"
            builder.setView(dialogView)

            val alertDialog = builder.create()
            // Taps outside do not close the dialog, so the user answers with its buttons.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()

            btnYes.setOnClickListener {
                alertDialog.dismiss()
                startActivity(Intent(this, LogsActivity::class.java))
            }

            btnNo.setOnClickListener {
                alertDialog.dismiss()
            }

            // Returning true marks the long press as consumed, so no regular click fires after it.
            true
        }

        findViewById<LinearLayout>(R.id.buttonWlReceberBoleto).setOnClickListener {
            // Each tap is recorded through LogManager with this screen's tag before navigating.
            LogManager.log("buttonWlReceberBoleto", TAG, applicationContext)
            startActivity(Intent(this, TipoPagamento::class.java))
        }

        findViewById<LinearLayout>(R.id.buttonWlRecarga).setOnClickListener {
            LogManager.log("buttonWlComprovantes", TAG, applicationContext)
            startActivity(Intent(this, Comprovantes::class.java))
        }

        findViewById<LinearLayout>(R.id.buttonWlLoja).setOnClickListener {
            // This tile only writes to Logcat and opens nothing.
            Log.i(TAG, "::: CLICOU :::")
        }
    }

    private fun requestCameraPermission() {
        // When Android asks for a rationale, because the user denied before, the request is made
        // only after the explanation's OK; otherwise it is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            AlertDialog.Builder(this)
                .setTitle("Permissão necessária")
                .setMessage("A permissão da câmera é necessária para ler os códigos de barras")
                .setPositiveButton("OK") { _, _ ->
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        CAMERA_PERMISSION_REQUEST_CODE
                    )
                }
                .create()
                .show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, which Android delivers when the request is interrupted,
        // counts as a denial.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE &&
            (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        ) {
            // Not cancelable, so the only way out is Sair, which finishes this activity.
            AlertDialog.Builder(this)
                .setTitle("Permissão negada")
                .setMessage("O aplicativo não pode funcionar sem a permissão da câmera")
                .setPositiveButton("Sair") { _, _ -> finish() }
                .setCancelable(false)
                .show()
        }
    }
    /**
     * True only when the camera permission is already granted.
     */
    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
}
