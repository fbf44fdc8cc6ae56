/*
 * Tests for paying in cash and by Pix, each ending on the receipt screen or, for a wrong password,
 * on no screen at all. pagarEmDinheiro runs the cash path up to the operator password. The tests
 * then follow the next screen and parse its "retorno" extra. Boleto receipts nest their fields in
 * a "data" string, while bill receipts are flat. enviado reads what a screen logged as sent, so
 * the fields that must be empty can be checked.
 */
package br.com.callanix.liggapay.p2

import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.callanix.liggapay.p2.boleto.BoletoCdProcess
import br.com.callanix.liggapay.p2.boleto.PixBoleto
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import br.com.callanix.liggapay.p2.pay.PagarComPix
import br.com.callanix.liggapay.p2.pay.PagarComPixProcess
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class PagamentoTest : AppTeste() {

    /** Cash: the token, the check of the code, the operator's password, the receipt. */
    fun pagarEmDinheiro(senha: String): android.app.Activity {
        val pagar = digitarCodigo(escolherComoPagar("3"), CONTA_CESAN) as PagarComDinheiro
        val botao = pagar.findViewById<View>(R.id.buttonPagarComDinheiro)
        // The button is shown only after the code check, so it is waited for before the click.
        esperar { botao.visibility == View.VISIBLE }
        botao.performClick()
        val sheet = dialogo()
        digitar(sheet, R.id.editPassToCheck, senha)
        clicar(sheet, R.id.btnCheckPassword)
        // The pay screen is returned whatever the password did, so callers can check either
        // outcome.
        return pagar
    }

    /** The JSON that a screen logged as sent to the server. */
    fun enviado(tela: String) = JSONObject(ShadowLog.getLogsForTag(tela).last { it.msg.startsWith("{") }.msg)

    @Test
    fun contaEmDinheiroComASenhaDoOperador() {
        val final = seguir(pagarEmDinheiro("1234")) as ImpressaoFinal
        val recibo = JSONObject(final.intent.getStringExtra("retorno")!!)
        assertEquals("DINHEIRO", recibo.getString("formaPgto"))
        assertEquals("1", recibo.getString("isCesan"))
        // Amounts use a comma as the decimal mark.
        assertEquals("87,65", recibo.getString("valorTotal"))
    }

    @Test
    fun senhaErradaNaoPaga() {
        val pagar = pagarEmDinheiro("4321")
        assertTrue(dialogo() is cn.pedant.SweetAlert.SweetAlertDialog)
        // Work still queued on the main looper runs first, so a screen started late would be seen.
        shadowIdle()
        assertEquals(null, org.robolectric.Shadows.shadowOf(pagar).nextStartedActivity)
    }

    @Test
    fun contaComPixMostraOQrCodeEGeraOComprovante() {
        val pix = digitarCodigo(escolherComoPagar("4"), CONTA_CESAN) as PagarComPix
        val qr = pix.findViewById<ImageView>(R.id.imageQrCodePix)
        esperar { qr.visibility == View.VISIBLE }
        assertEquals(500, (qr.drawable as BitmapDrawable).bitmap.width)
        clicar(pix, R.id.buttonPagarComPix)
        val processo = seguir(pix) as PagarComPixProcess
        // The total with the fee is 89.15. The receipt shows a fee of 1,50, so the bill itself is
        // 87,65, the same amount the cash test gets.
        assertEquals(89.15, processo.intent.getDoubleExtra("valorComTaxa", 0.0), 0.001)
        clicar(processo, R.id.sdkButtonConfirmar)
        val recibo = JSONObject(seguir(processo).intent.getStringExtra("retorno")!!)
        assertEquals("PIX", recibo.getString("formaPgto"))
        assertEquals("89,15", recibo.getString("valorTotal"))
        assertEquals("1,50", recibo.getString("taxaServico"))
        // A Pix payment sends an empty authorization code.
        assertEquals("", enviado("PagarComPixProcess").getString("codAutorizacao"))
    }

    @Test
    fun boletoComPixMostraOQrCodeEGeraOComprovante() {
        val pix = digitarCodigo(escolherComoPagar("4"), LINHA_BOLETO_VENCIDO) as PixBoleto
        val qr = pix.findViewById<ImageView>(R.id.imageQrCodePix)
        esperar { qr.visibility == View.VISIBLE }
        clicar(pix, R.id.buttonPixBoletoPagar)
        val processo = seguir(pix) as BoletoCdProcess
        clicar(processo, R.id.sdkButtonConfirmar)
        val final = seguir(processo) as ImpressaoFinal
        // This extra is the string "true", not a boolean.
        assertEquals("true", final.intent.getStringExtra("isBoleto"))
        val recibo = JSONObject(JSONObject(final.intent.getStringExtra("retorno")!!).getString("data"))
        assertEquals("PIX", recibo.getString("formaPgto"))
        assertEquals("LIGGA TELECOM", recibo.getString("empresa"))
        // All three card fields go out empty in a Pix boleto payment.
        for (campo in listOf("codAutorizacao", "nsuZaltevia", "creditCard")) assertEquals("", enviado("BoletoCdProcess").getString(campo))
    }

    @Test
    fun faturaLiggaNoPixPagaPeloPix() {
        val pix = faturaLigga(escolherComoPagar("4"), 2) as PixBoleto
        assertEquals(BOLETO, pix.intent.getStringExtra("barCode"))
        val qr = pix.findViewById<ImageView>(R.id.imageQrCodePix)
        esperar { qr.visibility == View.VISIBLE }
        clicar(pix, R.id.buttonPixBoletoPagar)
        val processo = seguir(pix) as BoletoCdProcess
        clicar(processo, R.id.sdkButtonConfirmar)
        val recibo = JSONObject(JSONObject((seguir(processo) as ImpressaoFinal).intent.getStringExtra("retorno")!!).getString("data"))
        assertEquals("PIX", recibo.getString("formaPgto"))
    }

    @Test
    fun comprovanteFinalVoltaAoInicio() {
        val final = seguir(pagarEmDinheiro("1234")) as ImpressaoFinal
        clicar(final, R.id.buttonImpressaoFinalHome)
        (dialogo() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog goes back to the payment-type screen and empties both the type and
        // the CPF.
        assertEquals(TipoPagamento::class.java.name, esperarIntent(final).component!!.className)
        assertEquals("", DadosGlobais.getDadoShared("tipoPagamento"))
        assertEquals("", DadosGlobais.getDadoShared("cpf"))
    }

    private fun shadowIdle() = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}
