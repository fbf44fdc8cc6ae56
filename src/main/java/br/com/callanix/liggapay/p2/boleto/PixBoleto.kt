/*
 * Checks the scanned barcode with the payment API, then shows the boleto's lines, due date, value,
 * fee and Pix QR Code and waits for the payment button. The request uses the shared token
 * pax_auth, which ApiManager fetches when it is blank and renews once on a 401. Values from the
 * first installment option are carried into BoletoCdProcess as extras. Any error sends the user
 * back to EscolherComoPagar.
 */
package br.com.callanix.liggapay.p2.boleto

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.EscolherComoPagar
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.commons.QrCodeGenerator
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.pax_auth
import br.com.callanix.liggapay.p2.logging.LogManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Boleto de cobrança pago com Pix: consulta o boleto, mostra o valor com a taxa e o QR Code do
 * Pix e, depois do pagamento, passa para BoletoCdProcess, que gera o comprovante.
 */
class PixBoleto : AppCompatActivity() {

    private val TAG = "PixBoleto"
    private lateinit var pixApiManager: ApiManager
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pix_boleto)
        supportActionBar!!.title = "$APP_NAME - Boleto com Pix"
        pixApiManager = ApiManager(this)

        // A missing extra becomes the text "null" through toString, and that text is what gets
        // logged and sent.
        val textCodBar = intent.getStringExtra("barCode").toString()
        // Payment type and CPF come from shared data stored earlier. They are sent with the query
        // and passed again to the next screen.
        val tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")
        val cpfSelected = DadosGlobais.init(this).getDadoShared("cpf")
        LogManager.log("codbar: $textCodBar", TAG, applicationContext)

        // The dialog is not cancelable, so the screen stays blocked until the API answers.
        dialog = ProgressDialog(this)
        dialog!!.setMessage("Verificando código de barras...")
        dialog!!.setCancelable(false)
        dialog!!.show()

        val jsonSend = JSONObject().apply {
            put("codBar", textCodBar)
            put("bandeira", "")
            put("cpfConta", cpfSelected)
            put("tipoPagamento", tipoPagamento)
        }
        pixApiManager.enviarPostComBearer(pax_auth, jsonSend, { response ->
            dialog?.hide()
            // This is the status field of the reply body, not the HTTP code. Any other value shows
            // the server's message and leads back through messageError.
            if (response.getInt("status") != 200) {
                messageError(response.getString("message"))
                return@enviarPostComBearer
            }
            val dados = response.getJSONObject("dados")
            // No Pix o boleto é pago à vista: vale a primeira opção de parcela.
            val parcela = JSONArray(response.getString("parcelas")).getJSONObject(0)
            findViewById<TextView>(R.id.cardBoletoText1).text = dados.getString("linhaDigitavel1")
            findViewById<TextView>(R.id.cardBoletoText2).text = dados.getString("linhaDigitavel2")
            // The boleto value comes from the reply itself, while the total shown below includes
            // the service fee of the chosen option.
            findViewById<TextView>(R.id.textViewBoletoValor).text = "R$ ${response.getString("valor")}"
            findViewById<TextView>(R.id.textViewBoletoVencimento).text = dados.getString("dataVencimento")
            findViewById<TextView>(R.id.textViewTarifaPix).text =
                "Taxa de serviço: ${BarcodeFunctions.formataValorBr(parcela.getDouble("taxaServico"))}%\n" +
                        "Total: R$ ${BarcodeFunctions.formataValorBr(parcela.getDouble("valorTotal"))}"
            val qrCode = findViewById<ImageView>(R.id.imageQrCodePix)
            // The QR Code encodes the pixCopiaCola text from the reply.
            qrCode.setImageBitmap(QrCodeGenerator().gerarQrCode(response.getString("pixCopiaCola")))
            qrCode.visibility = View.VISIBLE

            val buttonPagar = findViewById<Button>(R.id.buttonPixBoletoPagar)
            buttonPagar.visibility = View.VISIBLE
            // The click reuses dados and parcela from this reply. parcelas is fixed at 1 and
            // bandeira is empty, as in the query.
            buttonPagar.setOnClickListener {
                val intent = Intent(this, BoletoCdProcess::class.java)
                intent.putExtra("idResponse", dados.getInt("id"))
                intent.putExtra("codBar", textCodBar)
                intent.putExtra("parcelas", 1)
                intent.putExtra("taxaParcela", parcela.getDouble("taxaParcela"))
                intent.putExtra("bandeira", "")
                intent.putExtra("cpfConta", cpfSelected)
                intent.putExtra("valorTotal", parcela.getDouble("valorTotal"))
                intent.putExtra("valorJuros", parcela.getDouble("valorJuros"))
                intent.putExtra("tipoPagamento", tipoPagamento)
                intent.putExtra("taxaServico", parcela.getDouble("taxaServico"))
                startActivity(intent)
            }
        }, { error ->
            dialog?.hide()
            // Network and HTTP failures end here, including a second 401 after ApiManager's single
            // token renewal.
            Log.e(TAG, "Erro: $error")
            messageError("Houve um erro ao processar o boleto.")
        })
    }

    /**
     * OK goes back to EscolherComoPagar. FLAG_ACTIVITY_CLEAR_TOP drops the activities above an
     * existing instance of it, this one included.
     */
    private fun messageError(inMessage: String) {
        val alertDialog = AlertDialog.Builder(this)
            .setTitle("Ops!")
            .setMessage(inMessage)
            .setPositiveButton("Ok") { _, _ ->
                val intent = Intent(this, EscolherComoPagar::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the progress dialog when the screen stops, because the callbacks only hide it.
        dialog?.dismiss()
    }
}
