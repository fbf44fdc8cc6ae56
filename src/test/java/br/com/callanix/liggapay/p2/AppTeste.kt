/*
 * Base class for the app's UI tests. Before each test it starts an API server on a free port,
 * points the app at it through system properties, sets the device to Sunmi P2 and initializes
 * DadosGlobais. After each test it cancels queued requests and stops the server. The helpers drive
 * screens as a user would: start MainWl, wait for each started intent and build that activity, and
 * click buttons or fill fields in the latest dialog. escolherComoPagar leads to the screen where
 * digitarCodigo or faturaLigga continue, so they are called in that order.
 */
package br.com.callanix.liggapay.p2

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import apiserver.ApiServer
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.ApiManager
import com.android.volley.RequestQueue
import br.com.callanix.liggapay.p2.main.MainWl
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the app's tests: a fresh API stand-in per test, a Sunmi terminal, and the steps a user
 * takes from MainWl.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowYuvImageJpeg::class])
abstract class AppTeste {
    lateinit var api: ApiServer
    lateinit var logsApi: File

    @Before
    fun iniciarApi() {
        // The temporary file is deleted right away, so only its unique path is kept for the API
        // log.
        logsApi = File.createTempFile("api-logs", ".txt").also { it.delete() }
        System.setProperty("liggapay.api.logs", logsApi.path)
        // Port 0 lets the system pick a free port, which port() reads back to build the base URL
        // with its trailing slash.
        api = ApiServer.start(0)
        System.setProperty("liggapay.api.url", "http://127.0.0.1:${api.port()}/")
        // Sends Android log output to standard output so it appears with the test results.
        org.robolectric.shadows.ShadowLog.stream = System.out
        ShadowBuild.setManufacturer("SUNMI")
        ShadowBuild.setModel("P2")
        // Runs after the system properties and Build values are set, so it starts with them in
        // place.
        DadosGlobais.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun pararApi() {
        // respostas ainda em voo não chegam ao teste seguinte (Volley não entrega pedido cancelado)
        val fila = ApiManager::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(null) as Pair<*, *>?
        (fila?.second as RequestQueue?)?.cancelAll { true }
        // The queue is read through reflection from ApiManager's private static field, a Pair
        // whose second element is the RequestQueue. It is null when no request was ever made. The
        // queue is cancelled before the server stops.
        api.stop()
    }

    /** Runs the main looper, its clock with real time, until cond holds (replies come from other threads). */
    fun esperar(cond: () -> Boolean) {
        // Gives up after 500 rounds of 20 ms looper time plus 20 ms of real sleep, at least 10
        // seconds of real time. The condition is checked after each idle.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("condição não atingida")
    }

    fun inicio(cameraPermitida: Boolean = true): MainWl {
        if (cameraPermitida) {
            // The camera permission is granted unless the test asks otherwise. setup then runs
            // MainWl through create, start and resume.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        }
        return Robolectric.buildActivity(MainWl::class.java).setup().get()
    }

    /** Opens the activity that a started, as the system would. */
    fun seguir(a: Activity): Activity {
        val intent = esperarIntent(a)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun esperarIntent(a: Activity): android.content.Intent {
        var intent: android.content.Intent? = null
        // nextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        esperar { intent = shadowOf(a).nextStartedActivity; intent != null }
        return intent!!
    }

    fun clicar(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Returns only the most recently shown dialog, so it must be called right after the click that
     * opens it.
     */
    fun dialogo(): Dialog = ShadowDialog.getLatestDialog()

    fun digitar(d: Dialog, id: Int, texto: String) = d.findViewById<EditText>(id).setText(texto)

    fun clicar(d: Dialog, id: Int) = d.findViewById<View>(id).performClick()

    /** MainWl -> TipoPagamento -> (CPF) -> EscolherComoPagar with the payment type chosen. */
    fun escolherComoPagar(tipo: String, cpf: String = CPF): Activity {
        val main = inicio()
        clicar(main, R.id.buttonWlReceberBoleto)
        val tipoPagamento = seguir(main)
        // "3" takes the cash button and "4" the Pix button, and both ask for the CPF in a sheet.
        // "1" takes credit, and any other value, for example "2", takes debit. Credit and debit go
        // through a screen where the Visa brand is chosen and the CPF is typed.
        when (tipo) {
            "3", "4" -> {
                clicar(tipoPagamento, if (tipo == "3") R.id.buttonDinheiroAvancar else R.id.buttonPixAvancar)
                val sheet = dialogo()
                digitar(sheet, R.id.dialogCpf, cpf)
                clicar(sheet, R.id.dialogContinuar)
                return seguir(tipoPagamento)
            }
            else -> {
                clicar(tipoPagamento, if (tipo == "1") R.id.buttonCreditoAvancar else R.id.buttonDebitoAvancar)
                val digitarCpf = seguir(tipoPagamento)
                clicar(digitarCpf, R.id.botaoVisa)
                digitarCpf.findViewById<EditText>(R.id.campoCpf).setText(cpf)
                clicar(digitarCpf, R.id.buttonCpfAvancar)
                return seguir(digitarCpf)
            }
        }
    }

    /** EscolherComoPagar -> "Digitar código" -> the kind of bill -> the payment screen. */
    fun digitarCodigo(escolher: Activity, codigo: String): Activity {
        clicar(escolher, R.id.btnDigitarCodBar)
        val tipo = dialogo() as androidx.appcompat.app.AlertDialog
        // A 48-digit line is split into four 12-digit fields: i = 0 takes digits 0 to 11, and i =
        // 3 takes digits 36 to 47. Shorter codes, such as 44-digit barcodes or a 47-digit line,
        // are typed into the single field.
        if (codigo.length == 48) {
            tipo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            // Idling lets the dialog chosen by the button appear before dialogo reads it.
            shadowOf(Looper.getMainLooper()).idle()
            val d = dialogo()
            listOf(R.id.digitarCodbar1, R.id.digitarCodbar2, R.id.digitarCodbar3, R.id.digitarCodbar4)
                .forEachIndexed { i, id -> digitar(d, id, codigo.substring(i * 12, i * 12 + 12)) }
            clicar(d, R.id.digitarCodbarDialogContinuar)
        } else {
            tipo.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val d = dialogo()
            digitar(d, R.id.editTextCodigoBarras, codigo)
            clicar(d, R.id.buttonContinuar)
        }
        return seguir(escolher)
    }

    /** EscolherComoPagar -> "Pagar sem fatura" -> Ligga bills of the CPF -> bill n (1-based) -> the payment screen. */
    fun faturaLigga(escolher: Activity, n: Int): Activity {
        clicar(escolher, R.id.btnPagarSemFatura)
        val sheet = dialogo()
        clicar(sheet, R.id.imageEscolherLigga)
        clicar(sheet, R.id.btnSemFaturaConsultaLigga)
        val consulta = seguir(escolher)
        val lista = consulta.findViewById<android.widget.ListView>(R.id.listViewFaturaLigga)
        // The bill list is filled only after the API replies on another thread, so the test waits
        // until the list has an adapter.
        esperar { lista.adapter != null }
        // n is 1-based, so bill 1 is clicked at position 0.
        lista.performItemClick(null, n - 1, 0)
        return seguir(consulta)
    }

    companion object {
        /**
         * CPF, matrícula and codes match the server's data. Both boleto constants are 44-digit
         * barcodes and the line is 47 digits, so digitarCodigo types them into the single field.
         * The 48-digit Cesan line goes through the four-field dialog.
         */
        const val CPF = "11144477735"
        /** Ligga bills of CPF in stubs/apiserver/contas.json (boleto barcodes), and the first one's line. */
        const val BOLETO_VENCIDO = "34196162600000129901090000001234567890123456"
        const val LINHA_BOLETO_VENCIDO = "34191090080000123456678901234563616260000012990"
        const val BOLETO = "34197168700000129901090000001234567890123457"
        /** Cesan bills of CPF and matrícula 1234567 (48-digit lines). */
        const val CONTA_CESAN = "826100000007876500331239456720261001000000000018"
        const val MATRICULA = "1234567"
    }
}
