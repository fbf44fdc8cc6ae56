/*
 * Card sales through the payment SDK's screens, checked by the receipt data and by the printed
 * output. Each test starts from a terminal that the @Before step has logged on, with the printer's
 * output going to a temp file. boletoNoCredito and venda drive one sale end to end: pick the
 * installment, present a chip card, start the sale, remove the card when asked, then finish. The
 * tests then follow the next screen and read its "retorno" extra or the print file. The terminal
 * and card state must be set up in that order and cleared in @After.
 */
package br.com.callanix.liggapay.p2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.boleto.BoletoCD
import br.com.callanix.liggapay.p2.boleto.ParcelasBottomSheetDialog
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLidoProcess
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import br.com.ralvelio.p2.SdkTerminal
import br.com.ralvelio.p2.ui.activities.RalvelioActivity
import java.io.File
import paymenthost.PaymentHost
import standin.PresentedCard
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Card sales through the payment SDK, and the printer. */
class CartaoTest : AppTeste() {
    lateinit var impressao: File
    lateinit var host: PaymentHost

    /** A terminal logged on to the payment host stand-in, with paper in its printer. */
    @Before
    fun terminal() {
        // The file is deleted straight after being created, so only its unique path is kept. As a
        // result, impressao.exists() can only turn true once something prints.
        impressao = File.createTempFile("impressao", ".txt").also { it.delete() }
        // This is set before any print happens, so that the receipt text lands in impressao for
        // the print tests to read back.
        System.setProperty("standin.print.file", impressao.path)
        host = SdkTerminal.start()
        // A null result is the logon's success. Any other value would fail every test here before
        // it starts.
        assertNull(SdkTerminal.logon("1234"))
    }

    @After
    fun desligar() {
        // The card is cleared first, so a card left presented by a failed test cannot carry into
        // the next one. Then the host started in @Before is stopped.
        PresentedCard.present(null)
        host.stop()
    }

    /** Picks installment n (1-based) in the bottom sheet of a. */
    fun escolherParcela(a: AppCompatActivity, botao: Int, n: Int) {
        val parcelas = a.findViewById<View>(botao)
        // The button is clicked only once it is enabled. A click before then could fail to open
        // the sheet.
        esperar { parcelas.isEnabled }
        parcelas.performClick()
        lateinit var sheet: ParcelasBottomSheetDialog
        // The sheet is kept only once a fragment of that type exists and its view has been
        // inflated, so requireView below cannot throw.
        esperar { a.supportFragmentManager.fragments.filterIsInstance<ParcelasBottomSheetDialog>().firstOrNull()?.also { sheet = it }?.view != null }
        // ListView positions count from 0, so n = 3 clicks position 2.
        sheet.requireView().findViewById<ListView>(R.id.listViewBoletoParcelas).performItemClick(null, n - 1, 0)
    }

    fun boletoNoCredito(parcelas: Int, aprovar: Boolean): BoletoCD {
        val boleto = digitarCodigo(escolherComoPagar("1"), LINHA_BOLETO) as BoletoCD
        escolherParcela(boleto, R.id.buttonBoletoParcelas, parcelas)
        // The Pagar click is passed as iniciar, so that venda can present the card before the sale
        // starts.
        venda(boleto, aprovar) { clicar(boleto, R.id.buttonBoletoPagar) }
        return boleto
    }

    @Test
    fun boletoParceladoAprovadoVaiAoComprovante() {
        val final = seguir(boletoNoCredito(3, aprovar = true)) as ImpressaoFinal
        // Here "data" is itself a JSON string inside "retorno", so it is parsed twice. The debit
        // bill receipt below is a single, flat object.
        val recibo = JSONObject(JSONObject(final.intent.getStringExtra("retorno")!!).getString("data"))
        assertEquals("CARTAO DE CREDITO", recibo.getString("formaPgto"))
        assertEquals("3", recibo.getString("parcelas"))
        assertEquals("Visa", recibo.getString("bandeira"))
    }

    @Test
    fun boletoRecusadoRegistraARecusaESemComprovante() {
        val boleto = boletoNoCredito(1, aprovar = false)
        // A decline leaves a log entry that names the boleto. No receipt screen follows it, so no
        // activity is started.
        esperar { logsApi.exists() && logsApi.readText().contains("Recusa do boleto $BOLETO") }
        assertNull(shadowOf(boleto).nextStartedActivity)
    }

    @Test
    fun contaNoCartaoDeDebito() {
        val lido = digitarCodigo(escolherComoPagar("2"), CONTA_CESAN) as CodigoDeBarrasLido
        escolherParcela(lido, R.id.buttonParcelas, 1)
        clicar(lido, R.id.buttonPagar)
        val processo = seguir(lido) as CodigoDeBarrasLidoProcess
        // This sale overrides the default aid, so the card carries a different application id.
        venda(processo, true, aid = "A0000000043060") { clicar(processo, R.id.sdkButtonConfirmar) }
        val final = seguir(processo) as ImpressaoFinal
        val recibo = JSONObject(final.intent.getStringExtra("retorno")!!)
        assertEquals("CARTAO DE DEBITO", recibo.getString("formaPgto"))
        assertEquals("CESAN", recibo.getString("empresa"))
        // the receipt takes the printer's width (384 dots)
        clicar(final, R.id.buttonImpressaoFinal)
        // The check waits for the receipt's footer text, so that the file is complete before the
        // bitmap line is looked for.
        esperar { impressao.exists() && impressao.readText().contains("WWW.RECIBOS.EXAMPLE") }
        assertTrue(impressao.readText().contains("[bitmap 384x"))
    }

    @Test
    fun imprimeOComprovante() {
        val final = seguir(boletoNoCredito(1, aprovar = true)) as ImpressaoFinal
        clicar(final, R.id.buttonImpressaoFinal)
        esperar { impressao.exists() && impressao.readText().contains("WWW.RECIBOS.EXAMPLE") }
        assertTrue(impressao.readText().contains("[bitmap 384x"))
    }

    @Test
    fun reimprimeDosComprovantes() {
        seguir(boletoNoCredito(1, aprovar = true))
        val main = inicio()
        clicar(main, R.id.buttonWlRecarga)
        val comprovantes = seguir(main)
        val lista = comprovantes.findViewById<ListView>(R.id.listComprovantes)
        esperar { lista.adapter != null }
        // The first row of the receipts list holds the sale just made, shown by payment type and
        // amount.
        assertTrue((lista.adapter.getItem(0) as String).contains("CARTAO DE CREDITO - R$ 132,50"))
        lista.performItemClick(null, 0, 0)
        (dialogo() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { impressao.exists() && impressao.readText().contains("[bitmap") }
    }

    /** The card sale that iniciar opens in the SDK's screens: a chip card, valid or expired, taken out when asked. */
    fun venda(a: Activity, aprovar: Boolean, aid: String = "A0000000041010", iniciar: () -> Unit) {
        // The aprovar flag only changes the expiry written into the card. With aprovar false the
        // card is expired, and that is what makes the sale fail.
        val validade = if (aprovar) "3012" else "2012"
        PresentedCard.present("ic;pan=5413330089020011;aid=$aid;cvm=none;psn=01;" +
            "track2=5413330089020011=${validade}201000000000;expiry=${validade}31")
        iniciar()
        val telas = seguir(a) as RalvelioActivity
        // The lookup is redone on each call, because the finish button only appears late in the
        // flow.
        val fim = { telas.findViewById<View>(br.com.ralvelio.p2.R.id.btnFinish) }
        // The card stays presented until the SDK either shows its finish button or asks for the
        // card to be removed. A sale that never asks goes straight to the finish button.
        esperar { fim() != null || telas.findViewById<View>(br.com.ralvelio.p2.R.id.rlRemoveCard)?.isShown == true }
        PresentedCard.present(null)
        esperar { fim() != null }
        fim()!!.performClick()
    }

    companion object {
        const val LINHA_BOLETO = "34191090080000123456678901234571716870000012990"
    }
}
