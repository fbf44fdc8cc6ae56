/*
 * Runs a card payment for a scanned bar code and turns the approved sale into a receipt. onCreate
 * reads the payment details from the launching Intent, shows the amount and starts an asynchronous
 * location fetch. Confirmar starts the SDK sale. Its success callback fills responseRecibo and
 * calls gerarComprovante, which posts everything to ApiManager and opens ImpressaoFinal with the
 * reply. Errors in either step leave a warning image with Cancelar or Retry showing.
 */
package br.com.callanix.liggapay.p2.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.LocationHelper
import br.com.callanix.liggapay.p2.data.chavesImpressao
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.pane.Pane
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import br.com.ralvelio.p2.callbacks.TransactionCallback
import br.com.ralvelio.p2.enums.PaymentMethod
import br.com.ralvelio.p2.providers.TransactionProvider
import br.com.ralvelio.p2.vo.TransactionData
import com.bumptech.glide.Glide
import java.math.BigDecimal
import org.json.JSONObject

class CodigoDeBarrasLidoProcess : AppCompatActivity() {

    private val TAG = "CodigoDeBarrasLidoProcess"

    /**
     * Set from Intent extras in onCreate. Missing numeric extras come back as 0 or -1.0, so the
     * Double fields are non-null once onCreate has run, which the !! uses below depend on.
     */
    private var tipoPagamento: String? = null
    private var parcelasSelected: Short = 0
    private var valorSelected: Double? = null
    private var barCode: String? = null
    private var taxaParcelaSelected: Double? = null
    private var bandeiraSelected: String? = null
    private var cpfSelected: String? = null
    private var valorJurosSelected: Double? = null
    /**
     * Written only by the location callback, so they stay null if the fetch fails or has not
     * finished when the receipt request is built.
     */
    private var latitude: String? = null
    private var longitude: String? = null

    /**
     * Keyed by integers that the SDK success callback writes and gerarComprovante reads. It is a
     * field so that Retry can resend the same approved data without a new card sale.
     */
    private val responseRecibo: MutableMap<Int, String> = mutableMapOf()
    private var textValue: String? = null


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_sdk)

        LogManager.log("CodigoDeBarrasLidoProcess", TAG, applicationContext)

        supportActionBar!!.hide()

        // Asynchronous: onCreate continues at once, and the coordinates arrive later or not at
        // all.
        LocationHelper(this).fetchLocation(object : LocationHelper.LocationListener {
            override fun onLocationFetched(location: Location) {
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
                Log.d(TAG, "Latitude: $latitude, Longitude: $longitude")
            }

            override fun onLocationFetchFailed(error: String) {
                Log.e(TAG, "Erro ao obter localização: $error")
            }
        })

        // Montar animação de carregamento
        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.sdkImage))

        tipoPagamento = intent.getStringExtra("tipoPagamento")
        // Kept as a Short because that is the type passed as the installment count to
        // startSaleWithPaymentMethodReadingCard.
        parcelasSelected = intent.getIntExtra("parcelasSelected", 0).toShort()
        valorSelected = intent.getDoubleExtra("valorSelected", -1.0)
        barCode = intent.getStringExtra("barCode")
        taxaParcelaSelected = intent.getDoubleExtra("taxaParcelaSelected", -1.0)
        bandeiraSelected = intent.getStringExtra("bandeiraSelected")
        cpfSelected = intent.getStringExtra("cpfSelected")
        valorJurosSelected = intent.getDoubleExtra("valorJurosSelected", -1.0)

        apiManager = ApiManager(this)

        // The Double goes through BigDecimal(String), so 150.5 becomes "150.5" with no binary
        // float digits. The cents value from converterStringParaCentavos is only logged here.
        var valorString = valorSelected!!.toString()
        val bdFloat = BigDecimal(valorString)
        valorString = bdFloat.toString()
        val valor = BarcodeFunctions.converterStringParaCentavos(valorString)
        Log.i(TAG, "Valor: " + BigDecimal(valorSelected!!.toString()) + " || " + valor)
        findViewById<TextView>(R.id.sdkTextValor)
            .text = "R$ " + BarcodeFunctions.formataValorBr(valorSelected!!)

        // Both buttons are hidden so the sale cannot be started twice. Only onError brings
        // Cancelar back.
        findViewById<Button>(R.id.sdkButtonConfirmar).setOnClickListener {
            findViewById<View>(R.id.sdkButtonConfirmar).visibility = View.GONE
            findViewById<View>(R.id.sdkButtonCancelar).visibility = View.GONE
            iniciarVenda()
        }

        // Resends the receipt request using the stored responseRecibo. The card is not charged
        // again.
        findViewById<Button>(R.id.sdkButtonRetry).setOnClickListener {
            gerarComprovante(tipoPagamento, responseRecibo)
        }

        // Leaves the flow for Pane and closes this screen, so Back does not return here.
        findViewById<Button>(R.id.sdkButtonCancelar).setOnClickListener {
            startActivity(Intent(applicationContext, Pane::class.java))
            finish()
        }
    }

    /**
     * Venda no cartão pelo SDK; aprovada, guarda autorização, NSU e cartão no recibo e gera o
     * comprovante. Recusada, mostra a mensagem e deixa cancelar.
     */
    private fun iniciarVenda() {
        findViewById<TextView>(R.id.sdkTextMensagem).text = "Siga as instruções do leitor de cartão"
        val transactionProvider = TransactionProvider.getInstance()
        // The provider comes from getInstance, so the callback is set before starting the sale so
        // that its result comes to this activity.
        transactionProvider.setCallback(object : TransactionCallback {
            override fun onSuccess(p0: TransactionData?) {
                // The string templates turn a null field, or a null TransactionData, into the text
                // "null", not an absent entry.
                responseRecibo[11] = "${p0?.authorizationCode}"
                responseRecibo[4] = "${p0?.nsuRalvelio}"
                responseRecibo[22] = "${p0?.cardNumber}"
                gerarComprovante(tipoPagamento, responseRecibo)
            }

            override fun onError(p0: br.com.ralvelio.p2.enums.Error?, p1: String?) {
                LogManager.log("Transaction error: $p0 ${p1?.trim()}", TAG, applicationContext)
                Glide.with(this@CodigoDeBarrasLidoProcess)
                    .load(R.drawable.transacao_atencao)
                    .override(300, 300)
                    .fitCenter()
                    .into(findViewById<ImageView>(R.id.sdkImage))
                findViewById<TextView>(R.id.sdkTextMensagem).text = p1?.trim() ?: "Transação não concluída"
                findViewById<View>(R.id.sdkButtonCancelar).visibility = View.VISIBLE
            }
        })
        // tipoPagamento "2" selects debit whatever the installment count. Otherwise 1 installment
        // selects one-installment credit, and any other count, 0 included, selects installments
        // without interest.
        val metodo = if (tipoPagamento == "2") PaymentMethod.DEBIT
            else if (parcelasSelected.toInt() == 1) PaymentMethod.CREDIT_ONE_INSTALLMENT
            else PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST
        transactionProvider.startSaleWithPaymentMethodReadingCard(this, valorSelected!!.toBigDecimal(), metodo, parcelasSelected)
    }

    /**
     * Shows the loading state, builds the JSON from the intent data, the SDK results and the
     * location, and sends it through ApiManager. It runs after a sale succeeds and again on each
     * Retry.
     */
    private fun gerarComprovante(tipoPagamento: String?, responseRecibo: Map<Int, String>) {
        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.sdkImage))

        findViewById<TextView>(R.id.sdkTextMensagem).text = "Gerando comprovante..."
        findViewById<View>(R.id.sdkButtonFechar).visibility = View.GONE
        findViewById<View>(R.id.sdkButtonRetry).visibility = View.GONE
        val jsonSend = JSONObject()
        jsonSend.put("codBar", barCode.toString())
        // A key missing from the map gives null, which toString turns into "null" before trimming.
        jsonSend.put("codAutorizacao", responseRecibo[11].toString().trim())
        jsonSend.put("nsuZaltevia", responseRecibo[4].toString().trim())
        jsonSend.put("creditCard", responseRecibo[22].toString())
        jsonSend.put("parcelas", parcelasSelected.toString())
        jsonSend.put("taxaParcela", taxaParcelaSelected.toString())
        jsonSend.put("bandeira", bandeiraSelected.toString())
        jsonSend.put("cpfConta", cpfSelected.toString())
        // Sent as the same constant on every request, whichever payment path was taken.
        jsonSend.put("statusAuth", "AA")
        jsonSend.put("valorTotal", valorSelected.toString())
        jsonSend.put("valorJuros", valorJurosSelected.toString())
        jsonSend.put("tipoPagamento", tipoPagamento)
        jsonSend.put("serialPax", pax_serial)
        jsonSend.put("lat", latitude)
        jsonSend.put("lng", longitude)
        Log.i(TAG, "jsonSend:")
        Log.i(TAG, jsonSend.toString())
        apiManager.responsePax(jsonSend, { responseReciboJSON ->
            Log.i(TAG, "ResponseRecibo: $responseReciboJSON")
            val intent = Intent(applicationContext, ImpressaoFinal::class.java)
            // CLEAR_TOP removes activities above an existing ImpressaoFinal in the back stack
            // instead of stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("tipoPagamento", tipoPagamento)
            // The receipt key is looked up in chavesImpressao and then used to read
            // responseRecibo.
            intent.putExtra("reciboLoja", responseRecibo[chavesImpressao["reciboLoja"]].toString())
            intent.putExtra("retorno", responseReciboJSON.toString())
            startActivity(intent)

        }, {
            // The failure path keeps responseRecibo as it is and shows Retry, so the same request
            // can be sent again.
            Glide.with(this)
                .load(R.drawable.transacao_atencao)
                .override(300, 300)
                .fitCenter()
                .into(findViewById<ImageView>(R.id.sdkImage))
            findViewById<TextView>(R.id.sdkTextMensagem).text = "Erro ao gerar o comprovante"
            findViewById<View>(R.id.sdkButtonRetry).visibility = View.VISIBLE
            Log.i(TAG, "ResponseRecibo: $it")
            LogManager.log("ResponseReciboError: $it", TAG, applicationContext)
        })
    }
}
