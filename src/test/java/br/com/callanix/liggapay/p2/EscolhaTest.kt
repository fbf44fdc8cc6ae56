/*
 * Tests for the payment-type screen and for the ways a bill's code reaches a payment screen:
 * typed, read by the camera, or looked up by CPF or by registration number. Each test checks which
 * screen opens next, its "barCode" extra and what is left in DadosGlobais. The helpers from
 * AppTeste pick the type ("1" to "4"), and that choice decides the screen. Camera tests feed a
 * generated barcode picture to ProcessCameraProvider, which is cleared after each test.
 */
package br.com.callanix.liggapay.p2

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import br.com.callanix.liggapay.p2.boleto.BoletoCD
import br.com.callanix.liggapay.p2.choices.ConsultaFaturaLigga
import br.com.callanix.liggapay.p2.choices.EscolherComoPagar
import br.com.callanix.liggapay.p2.choices.LerCodigoDeBarras
import br.com.callanix.liggapay.p2.choices.ListFaturasCesan
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class EscolhaTest : AppTeste() {

    /**
     * The image is cleared after each test, so a barcode set in one test cannot be read by the
     * scanner in the next.
     */
    @After
    fun semImagem() = ProcessCameraProvider.setImage(null)

    @Test
    fun dinheiroComCpfValidoGravaTipoECpf() {
        val escolher = escolherComoPagar("3", CPF)
        assertTrue(escolher is EscolherComoPagar)
        assertEquals("3", escolher.intent.getStringExtra("tipoPagamento"))
        // The CPF is stored in its formatted form, with dots and a dash.
        assertEquals("111.444.777-35", DadosGlobais.getDadoShared("cpf"))
    }

    @Test
    fun cpfInvalidoERecusado() {
        val main = inicio()
        clicar(main, R.id.buttonWlReceberBoleto)
        val tipo = seguir(main)
        clicar(tipo, R.id.buttonPixAvancar)
        val sheet = dialogo()
        // This number differs from the valid CPF 111.444.777-35 only in its last check digit, so
        // the check-digit test fails. As a result the field is emptied, an alert is shown and no
        // screen opens.
        digitar(sheet, R.id.dialogCpf, "11144477736")
        clicar(sheet, R.id.dialogContinuar)
        assertTrue(dialogo() is SweetAlertDialog)
        assertEquals("", sheet.findViewById<EditText>(R.id.dialogCpf).text.toString())
        assertNull(shadowOf(tipo).nextStartedActivity)
    }

    @Test
    fun boletoDigitadoVaiParaOCartaoComOCodigoDeBarras() {
        val pagar = digitarCodigo(escolherComoPagar("1"), LINHA_BOLETO_VENCIDO)
        assertTrue(pagar is BoletoCD)
        // The typed line is stored as a different barCode value, so what the card screen gets is
        // the converted code and not the digits as typed.
        assertEquals(BOLETO_VENCIDO, pagar.intent.getStringExtra("barCode"))
        assertEquals("Visa", DadosGlobais.getDadoShared("bandeira"))
    }

    @Test
    fun contaDeConsumoDigitadaVaiParaODinheiro() {
        val pagar = digitarCodigo(escolherComoPagar("3"), CONTA_CESAN)
        assertTrue(pagar is PagarComDinheiro)
        // A utility bill's code passes through to the cash screen unchanged.
        assertEquals(CONTA_CESAN, pagar.intent.getStringExtra("barCode"))
    }

    @Test
    fun leituraDaCameraAbreOPagamentoDoCodigoLido() {
        val escolher = escolherComoPagar("2")
        // The image must be set before the click, so the scanner has a picture as soon as it
        // opens.
        ProcessCameraProvider.setImage(codigoDeBarras(BOLETO))
        clicar(escolher, R.id.btnLerCodBar)
        val leitor = seguir(escolher) as LerCodigoDeBarras
        val pagar = seguir(leitor)
        assertTrue(pagar is BoletoCD)
        assertEquals(BOLETO, pagar.intent.getStringExtra("barCode"))
        // The reader finishes itself after handing the code on, so Back does not return to it.
        assertTrue(leitor.isFinishing)
    }

    @Test
    fun faturasLiggaPorCpf() {
        val escolher = escolherComoPagar("1")
        clicar(escolher, R.id.btnPagarSemFatura)
        val sheet = dialogo()
        clicar(sheet, R.id.imageEscolherLigga)
        assertEquals(CPF, sheet.findViewById<TextView>(R.id.semFaturaLiggaCpf).text.toString())
        clicar(sheet, R.id.btnSemFaturaConsultaLigga)
        val consulta = seguir(escolher) as ConsultaFaturaLigga
        val lista = consulta.findViewById<ListView>(R.id.listViewFaturaLigga)
        esperar { lista.adapter != null }
        // The lookup returns two bills. Clicking position 1 opens the second one, which carries
        // BOLETO.
        assertEquals(2, lista.adapter.count)
        lista.performItemClick(null, 1, 0)
        val boleto = seguir(consulta)
        assertTrue(boleto is BoletoCD)
        assertEquals(BOLETO, boleto.intent.getStringExtra("barCode"))
    }

    @Test
    fun boletoEmDinheiroChegaARecusaPorTodosOsCaminhos() {
        val digitado = digitarCodigo(escolherComoPagar("3"), LINHA_BOLETO_VENCIDO)
        assertRecusado(digitado)
        val escolher = escolherComoPagar("3")
        ProcessCameraProvider.setImage(codigoDeBarras(BOLETO))
        clicar(escolher, R.id.btnLerCodBar)
        // The first seguir returns the reader, and the second returns the payment screen that the
        // reader opens.
        assertRecusado(seguir(seguir(escolher)))
        assertRecusado(faturaLigga(escolherComoPagar("3"), 2))
    }

    private fun assertRecusado(pagar: android.app.Activity) {
        assertTrue(pagar is PagarComDinheiro)
        val recusa = dialogo() as androidx.appcompat.app.AlertDialog
        assertEquals("Somente é permitido Contas de Consumo.", recusa.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun faturaLiggaDeCpfSemFaturasMostraAMensagem() {
        // The activity is built directly with the CPF already stored, which skips the sheet.
        DadosGlobais.gravarDadoShared("consultaLiggaCpf", "39053344705")
        val consulta = org.robolectric.Robolectric.buildActivity(ConsultaFaturaLigga::class.java).setup().get()
        val vazio = consulta.findViewById<TextView>(R.id.listViewFaturaLiggaVazio)
        esperar { vazio.text.isNotEmpty() }
        // With no open bills, the empty view shows the server's status code and the CPF it
        // searched for.
        assertEquals("404 - Nenhuma fatura em aberto para o CPF 39053344705", vazio.text.toString())
    }

    @Test
    fun faturasCesanPorCpfEMatricula() {
        val escolher = escolherComoPagar("2")
        clicar(escolher, R.id.btnPagarSemFatura)
        val sheet = dialogo()
        clicar(sheet, R.id.imageEscolherCesan)
        digitar(sheet, R.id.semFaturaCesanMatricula, MATRICULA)
        clicar(sheet, R.id.btnSemFaturaConsultaCesan)
        val faturas = seguir(escolher) as ListFaturasCesan
        // The registration number typed in the sheet is stored in shared data for the list screen
        // to use.
        assertEquals(MATRICULA, DadosGlobais.getDadoShared("consultaCesanMatricula"))
        val lista = faturas.findViewById<ListView>(R.id.listFaturasCesan)
        assertEquals(2, lista.adapter.count)
        lista.performItemClick(null, 0, 0)
        val pagar = seguir(faturas)
        assertTrue(pagar is CodigoDeBarrasLido)
        assertEquals(CONTA_CESAN, pagar.intent.getStringExtra("barCode"))
    }

    /** An ITF barcode picture, as printed on a boleto. */
    private fun codigoDeBarras(codigo: String): Bitmap {
        val m = MultiFormatWriter().encode(codigo, BarcodeFormat.ITF, 900, 160)
        // The picture is 80 pixels larger than the matrix in each direction, which leaves a
        // 40-pixel white margin on every side. If the matrix comes back at 900x160, the picture is
        // 980x240.
        val b = Bitmap.createBitmap(m.width + 80, m.height + 80, Bitmap.Config.ARGB_8888)
        b.eraseColor(Color.WHITE)
        for (x in 0 until m.width) for (y in 0 until m.height) if (m[x, y]) b.setPixel(x + 40, y + 40, Color.BLACK)
        return b
    }
}
