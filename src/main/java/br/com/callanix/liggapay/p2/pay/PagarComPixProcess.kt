/*
 * Shows the Pix amount including the fee on a waiting screen. When the user confirms, it posts a
 * receipt request to the server and opens the print screen with the reply. onCreate reads the
 * payment data from the launching Intent into fields and starts an asynchronous location lookup
 * whose callback fills latitude and longitude. Both Confirm and Retry run gerarComprovante, which
 * builds a JSON body from those fields and the responseRecibo map. On success it starts
 * ImpressaoFinal; on failure it shows an error image and Retry, so the same data can be sent
 * again.
 */
package br.com.callanix.liggapay.p2.pay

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
import br.com.callanix.liggapay.p2.commons.QrCodeGenerator
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.LocationHelper
import br.com.callanix.liggapay.p2.data.chavesImpressao
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.pane.Pane
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import com.bumptech.glide.Glide
import org.json.JSONObject
import java.math.BigDecimal

class PagarComPixProcess : AppCompatActivity() {

    private val qrCodeGenerator = QrCodeGenerator()
    private val TAG = "PagarComPixProcess"
    /**
     * Keyed by receipt field number; gerarComprovante reads keys 4 and 5 and the key that
     * chavesImpressao gives for "reciboLoja".
     */
    private val responseRecibo: MutableMap<Int, String> = mutableMapOf()

    private var tipoPagamento: String? = null
    private var valorComTaxa: Double? = null
    private var tarifaPix: Double? = null
    private var valor: Double? = null
    private var textCodBar: String? = null
    private var cpfSelected: String? = null
    private var isTransacting: Boolean = false
    private var latitude: String? = null
    private var longitude: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_sdk)
        val locationHelper = LocationHelper(this)
        // The location arrives asynchronously, so if it has not come back, or has failed, before a
        // receipt is requested, latitude and longitude are still null at that point.
        locationHelper.fetchLocation(object : LocationHelper.LocationListener {
            override fun onLocationFetched(location: Location) {
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
                Log.d(TAG, "Latitude: $latitude, Longitude: $longitude")
            }
            override fun onLocationFetchFailed(error: String) {
                Log.e(TAG, "Erro ao obter localização: $error")
            }
        })

        apiManager = ApiManager(this)
        supportActionBar!!.hide()

        tipoPagamento = intent.getStringExtra("tipoPagamento")
        // Missing extras come back as -1.0, not null, so the later !! on valorComTaxa cannot
        // throw; a missing amount is displayed and sent as -1.0.
        valorComTaxa = intent.getDoubleExtra("valorComTaxa", -1.0)
        tarifaPix = intent.getDoubleExtra("tarifaPix", -1.0)
        valor = intent.getDoubleExtra("valor", -1.0)
        textCodBar = intent.getStringExtra("barCode")
        cpfSelected = intent.getStringExtra("cpfSelected")

        findViewById<View>(R.id.sdkButtonCancelar).visibility = View.VISIBLE

        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById(R.id.sdkImage))

        findViewById<TextView>(R.id.sdkTextValor).text ="R$ ${BarcodeFunctions.formataValorBr(valorComTaxa!!)}"

        findViewById<Button>(R.id.sdkButtonConfirmar).setOnClickListener {
            // Hiding Confirm stops further taps from requesting the receipt again; a failed
            // request is repeated through Retry instead.
            findViewById<View>(R.id.sdkButtonConfirmar).visibility = View.GONE
            findViewById<View>(R.id.sdkButtonCancelar).visibility = View.VISIBLE
            // O Pix já foi pago na tela anterior: confirma e gera o comprovante.
            gerarComprovante(tipoPagamento, responseRecibo)
        }

        findViewById<Button>(R.id.sdkButtonRetry).setOnClickListener {
            gerarComprovante(tipoPagamento,responseRecibo)
        }

        findViewById<Button>(R.id.sdkButtonCancelar).setOnClickListener {
            // Goes back to Pane and finishes this screen, removing it from the back stack.
            startActivity(Intent(applicationContext, Pane::class.java))
            finish()
        }

        var valorString = valorComTaxa!!.toString();
        // Building the BigDecimal from the Double's string form keeps its short decimal text. For
        // example, 12.1 stays "12.1", while BigDecimal(12.1) would expand the binary value into
        // many digits.
        var valorBd = BigDecimal(valorString).toString()
        var valorCentavo = BarcodeFunctions.converterStringParaCentavos(valorBd)
        Log.i(TAG, "Valor: ${BigDecimal(valorComTaxa!!.toString())} || $valorCentavo")

    }

    private fun gerarComprovante(tipoPagamento: String?, responseRecibo: MutableMap<Int, String>) {

        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById(R.id.sdkImage))

        // Cancel and Close stay hidden while the request runs, and only the error callback shows
        // Retry again. Among these buttons, Retry is then the only one offered after a failure.
        findViewById<View>(R.id.sdkButtonCancelar).visibility = View.GONE
        findViewById<TextView>(R.id.sdkTextMensagem).text = "Gerando comprovante..."
        findViewById<View>(R.id.sdkButtonFechar).visibility = View.GONE
        findViewById<View>(R.id.sdkButtonRetry).visibility = View.GONE


        var jsonSend = JSONObject()

        // toString on a null field sends the literal text "null", not an empty string. An absent
        // map key is sent empty: a Pix payment has no authorization or NSU.
        jsonSend.put("codBar", textCodBar.toString())
        jsonSend.put("codAutorizacao", responseRecibo[5].orEmpty().trim())
        jsonSend.put("nsuZaltevia", responseRecibo[4].orEmpty().trim())
        jsonSend.put("creditCard", "")
        jsonSend.put("parcelas", "1")
        // tarifaPix is never null after onCreate, so this sends its number text, such as "1.5", or
        // "-1.0" when the extra was missing.
        jsonSend.put("taxaParcela" , tarifaPix.toString())
        jsonSend.put("bandeira", "")
        jsonSend.put("cpfConta", cpfSelected.toString())
        jsonSend.put("statusAuth", "AA")
        jsonSend.put("valorTotal", valorComTaxa.toString())
        jsonSend.put("valorJuros", "0")
        jsonSend.put("tipoPagamento", tipoPagamento)
        jsonSend.put("serialPax", pax_serial)
        // org.json's put removes the key when the value is null. Without a location fix, the body
        // carries no lat or lng; the same happens to tipoPagamento when its extra was absent.
        jsonSend.put("lat", latitude)
        jsonSend.put("lng", longitude)

        Log.i(TAG, "jsonSend:")
        Log.i(TAG, jsonSend.toString())

        apiManager.responsePax(jsonSend, { response ->
            Log.i(TAG, "ResponseRecibo: $response")

            val intentFinal = Intent(applicationContext, ImpressaoFinal::class.java).apply {
                // With CLEAR_TOP, an ImpressaoFinal already in the task is reused and the
                // activities above it are finished; this screen is not finished here.
                flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("tipoPagamento", tipoPagamento)
                // An absent entry in responseRecibo yields null, which toString sends on as the
                // text "null".
                putExtra("reciboLoja", responseRecibo[chavesImpressao["reciboLoja"]].toString())
                putExtra("retorno", response.toString())
            }
            startActivity(intentFinal)

        }, { error ->
            Glide.with(this)
                .load(R.drawable.transacao_atencao)
                .override(300, 300)
                .fitCenter()
                .into(findViewById(R.id.sdkImage))

            findViewById<TextView>(R.id.sdkTextMensagem).text = "Erro ao gerar o comprovante"
            // Retry rebuilds the body from the current fields, so a location that arrived after
            // the failed attempt is included in the next request.
            findViewById<View>(R.id.sdkButtonRetry).visibility = View.VISIBLE
            Log.i(TAG, "ResponseRecibo: $error")
            LogManager.log("ResponseReciboError: $error",TAG, context = applicationContext)
        })

    }


    /**
     * Removes every [ and ] anywhere in the string, not only at the ends; for example, "[a]b]"
     * becomes "ab".
     */
    fun removerColchetes(str: String): String {
        return str.replace("[", "").replace("]", "")
    }



}
