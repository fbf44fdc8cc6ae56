package br.com.callanix.liggapay.p2.pay

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.commons.QrCodeGenerator
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager

/**
 * Conta de consumo paga com Pix: confere o código no servidor, mostra a tarifa e o QR Code do Pix
 * e, depois do pagamento, passa para PagarComPixProcess, que gera o comprovante.
 */
class PagarComPix : AppCompatActivity() {

    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pagar_com_pix)
        supportActionBar!!.title = "$APP_NAME - Pagar com Pix"
        pixApiManager = ApiManager(this)

        val textCodBar = mostrarContaConsumo(this, intent.getStringExtra("barCode").toString()) ?: return
        val valor = BarcodeFunctions.getValorBarcode(textCodBar)[1].toDouble()

        dialog = ProgressDialog(this)
        dialog!!.setMessage("Verificando código de barras...")
        dialog!!.setCancelable(false)
        dialog!!.show()
        conferirContaConsumo(this, pixApiManager, textCodBar, { dados ->
            dialog!!.hide()
            val tarifaPix = dados.getDouble("tarifaPix")
            val valorComTaxa = Math.round((valor + tarifaPix) * 100) / 100.0
            findViewById<TextView>(R.id.textViewTarifaPix).text =
                "Tarifa Pix: R$ ${BarcodeFunctions.formataValorBr(tarifaPix)}\nTotal: R$ ${BarcodeFunctions.formataValorBr(valorComTaxa)}"
            val qrCode = findViewById<ImageView>(R.id.imageQrCodePix)
            qrCode.setImageBitmap(QrCodeGenerator().gerarQrCode(dados.getString("pixCopiaCola")))
            qrCode.visibility = View.VISIBLE

            val buttonPagar = findViewById<Button>(R.id.buttonPagarComPix)
            buttonPagar.visibility = View.VISIBLE
            buttonPagar.setOnClickListener {
                val intent = Intent(this, PagarComPixProcess::class.java)
                intent.putExtra("tipoPagamento", DadosGlobais.init(this).getDadoShared("tipoPagamento"))
                intent.putExtra("valorComTaxa", valorComTaxa)
                intent.putExtra("tarifaPix", tarifaPix)
                intent.putExtra("valor", valor)
                intent.putExtra("barCode", textCodBar)
                intent.putExtra("cpfSelected", DadosGlobais.init(this).getDadoShared("cpf"))
                startActivity(intent)
            }
        }, { dialog!!.hide() })
    }

    override fun onStop() {
        super.onStop()
        dialog?.dismiss()
    }
}
