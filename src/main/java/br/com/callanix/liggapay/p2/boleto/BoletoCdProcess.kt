/*
 * Shows the amount of a boleto that was already paid by Pix and, once the operator confirms, posts
 * the payment details to the backend and opens the receipt print screen. onCreate copies every
 * payment value from the intent extras into fields, assigns the package-level apiManager and wires
 * the buttons. gerarComprovante is the only path that reads those fields: it builds the JSON,
 * calls apiManager.enviarPagamentoBoleto and routes the reply to ImpressaoFinal, to an error
 * dialog, or to a retry button. Location is fetched in the background and lands in latitude and
 * longitude whenever the callback fires.
 */
package br.com.callanix.liggapay.p2.boleto

import android.content.Intent
import android.location.Location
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
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.LocationHelper
import br.com.callanix.liggapay.p2.data.chavesImpressao
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.pane.Pane
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import com.bumptech.glide.Glide
import java.math.BigDecimal
import org.json.JSONObject

class BoletoCdProcess : AppCompatActivity() {

    private val TAG = "BoletoCdProcess"
    private var idResponse: Int? = null
    private var textCodBar: String? = null
    private var parcelasSelected:Short = 0
    private var taxaParcelaSelected: Double? = null
    private var bandeiraSelected: String? = null
    private var cpfSelected: String? = null
    private var valorSelected: Double? = null
    private var valorJurosSelected: Double? = null
    private var tipoPagamento: String? = null
    private var taxaServico: Double? = null
    private var latitude: String? = null
    private var longitude: String? = null

    private val responseRecibo = mutableMapOf<Int, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic_sdk)
        LogManager.log("BoletoCdProcess", TAG, applicationContext)
        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.hide()
        // getting location
        val locationHelper = LocationHelper(this)
        // The listener is asynchronous, so latitude and longitude stay null until
        // onLocationFetched runs, and stay null for good if the fetch fails.
        locationHelper.fetchLocation(object : LocationHelper.LocationListener {
            override fun onLocationFetched(location: Location) {
                // Localização obtida com sucesso
                val latitude = location.latitude.toString()
                val longitude = location.longitude.toString()

                this@BoletoCdProcess.latitude = latitude
                this@BoletoCdProcess.longitude = longitude
                Log.d(TAG, "Latitude: $latitude, Longitude: $longitude")
            }

            override fun onLocationFetchFailed(error: String) {
                // Falha ao obter localização
                Log.e(TAG, "Erro ao obter localização: $error")
            }
        })

        // getIntExtra and getDoubleExtra return primitives, so a missing extra yields 0 or -1.0
        // rather than null; that is why the !! on valorSelected below cannot throw.
        idResponse = intent.getIntExtra("idResponse", 0)
        textCodBar = intent.getStringExtra("codBar")
        // toShort keeps only the low 16 bits, so 12 stays 12 but 70000 would become 4464.
        parcelasSelected = intent.getIntExtra("parcelas", 0).toShort()
        taxaParcelaSelected = intent.getDoubleExtra("taxaParcela", -1.0)
        bandeiraSelected = intent.getStringExtra("bandeira")
        cpfSelected = intent.getStringExtra("cpfConta")
        valorSelected = intent.getDoubleExtra("valorTotal", -1.0)
        valorJurosSelected = intent.getDoubleExtra("valorJuros", -1.0)
        tipoPagamento = intent.getStringExtra("tipoPagamento")
        taxaServico = intent.getDoubleExtra("taxaServico", -1.0)

        LogManager.log("idResponse: $idResponse", TAG, applicationContext)
        LogManager.log("textCodBar: $textCodBar", TAG, applicationContext)
        LogManager.log("parcelasSelected: $parcelasSelected", TAG, applicationContext)
        LogManager.log("taxaParcelaSelected: $taxaParcelaSelected", TAG, applicationContext)
        LogManager.log("bandeiraSelected: $bandeiraSelected", TAG, applicationContext)
        LogManager.log("cpfSelected: $cpfSelected", TAG, applicationContext)
        LogManager.log("valorSelected: $valorSelected", TAG, applicationContext)
        LogManager.log("valorJurosSelected: $valorJurosSelected", TAG, applicationContext)
        LogManager.log("tipoPagamento: $tipoPagamento", TAG, applicationContext)
        LogManager.log("taxaServico: $taxaServico", TAG, applicationContext)

        // apiManager is a file-level property shared across the package; it must be assigned here
        // before any button can reach gerarComprovante, or the lateinit read throws.
        apiManager = ApiManager(this)

        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.sdkImage))

        //Seta valor na tela
        val textValor = findViewById<TextView>(R.id.sdkTextValor)
        textValor.text = "R$ " + BarcodeFunctions.formataValorBr(valorSelected!!);

        // O Pix do boleto já foi pago na tela anterior: confirma e gera o comprovante.
        findViewById<Button>(R.id.sdkButtonConfirmar).setOnClickListener {
            // Hiding both buttons stops a second submission or a cancel while the request is in
            // flight; from here on only the retry button, shown on a network error, can resend.
            findViewById<View>(R.id.sdkButtonConfirmar).visibility = View.GONE
            findViewById<View>(R.id.sdkButtonCancelar).visibility = View.GONE
            gerarComprovante(tipoPagamento, responseRecibo)
        }

        // A retry rebuilds the JSON from the same fields and the same responseRecibo map, so it
        // sends exactly what the first attempt sent.
        findViewById<Button>(R.id.sdkButtonRetry).setOnClickListener {
            findViewById<View>(R.id.sdkButtonRetry).visibility = View.GONE
            gerarComprovante(tipoPagamento, responseRecibo)
        }

        findViewById<Button>(R.id.sdkButtonCancelar).setOnClickListener {
            val intent = Intent(applicationContext, Pane::class.java)
            // CLEAR_TASK together with NEW_TASK empties the back stack, leaving Pane as the only
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

        // Building the BigDecimal from the Double's string keeps the printed digits, so 12.5
        // becomes "12.5"; the cents result is only logged.
        val valor = BigDecimal(valorSelected!!.toString())
        val valorStr = valor.toString()
        val valorCentavos = BarcodeFunctions.converterStringParaCentavos(valorStr)

        Log.i(TAG, "Valor: ${valor} || ${valorCentavos}")

    }

    /**
     * Strips every square bracket wherever it appears, so "[1234]" becomes "1234" and "a]b["
     * becomes "ab".
     */
    fun removerColchetes(str: String): String {
        return str.replace("[", "").replace("]", "")
    }

    private fun gerarComprovante(tipoPagamento: String?, responseRecibo: MutableMap<Int, String>){
        val jsonSend = JSONObject();
        jsonSend.put("idResponse", idResponse)
        // In Kotlin, toString on a null String? returns the text "null", so a missing codBar extra
        // is sent as "null" rather than omitted; the same holds for bandeira and cpfConta.
        jsonSend.put("codBar", textCodBar.toString())
        // A missing receipt entry is sent empty: a Pix payment has no card, authorization or NSU.
        jsonSend.put("codAutorizacao", responseRecibo[11].orEmpty().trim())
        jsonSend.put("nsuZaltevia", responseRecibo[4].orEmpty().trim())
        jsonSend.put("creditCard", removerColchetes(responseRecibo[22].orEmpty()).trim())
        jsonSend.put("parcelas", parcelasSelected.toString())
        // Missing double extras arrive here as -1.0 and are sent as the string "-1.0".
        jsonSend.put("taxaParcela", taxaParcelaSelected.toString())
        jsonSend.put("bandeira", bandeiraSelected.toString())
        jsonSend.put("cpfConta", cpfSelected.toString())
        // The authorization status is a fixed value, not read from any response.
        jsonSend.put("statusAuth", "AA")
        jsonSend.put("valorTotal", valorSelected.toString())
        jsonSend.put("valorJuros", valorJurosSelected.toString())
        jsonSend.put("tipoPagamento", tipoPagamento)
        // Unlike the other amounts, taxaServico is put as a number instead of its string form.
        jsonSend.put("taxaServico", taxaServico)
        jsonSend.put("serialPax", pax_serial)

        Log.i(TAG, "jsonSend:")
        Log.i(TAG, jsonSend.toString())

        Glide.with(this)
            .load(R.drawable.loading)
            .override(300, 300)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.sdkImage))
        findViewById<TextView>(R.id.sdkTextMensagem).text = "Gerando comprovante..."
        val btnFechar = findViewById<View>(R.id.sdkButtonFechar)
        btnFechar.visibility = View.GONE

        //Salva comprovante
        apiManager.enviarPagamentoBoleto(jsonSend,
            { response ->
                Log.i(TAG, "ResponseRecibo: $response")
                // org.json's getInt throws if "status" is absent or not numeric; the error
                // callback below does not catch that.
                if (response.getInt("status") == 200) {
                    val intent = Intent(applicationContext, ImpressaoFinal::class.java)
                    // CLEAR_TOP only reorders an existing ImpressaoFinal instance; this activity
                    // is not finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("tipoPagamento", tipoPagamento)
                    // If chavesImpressao has no "reciboLoja" key or responseRecibo has no entry
                    // for it, toString sends the text "null".
                    intent.putExtra("reciboLoja", responseRecibo[chavesImpressao["reciboLoja"]].toString())
                    intent.putExtra("retorno", response.toString())
                    // The flag is passed as the string "true", not a Boolean extra.
                    intent.putExtra("isBoleto", "true")
                    startActivity(intent)
                } else {
                    LogManager.log("enviarPagamentoBoletoError: " + response.getString("message"), TAG, applicationContext)
                    // A non-200 reply does not show the retry button; the dialog sends the user
                    // back to choosing a payment method.
                    messageError(response.getString("message"))
                }
            },
            { error ->
                Glide.with(this)
                    .load(R.drawable.transacao_atencao)
                    .override(300, 300)
                    .fitCenter()
                    .into(findViewById<ImageView>(R.id.sdkImage))
                findViewById<TextView>(R.id.sdkTextMensagem).text = "Erro ao gerar o comprovante"
                // Only this network-failure path restores the retry button that was hidden when it
                // was clicked.
                findViewById<View>(R.id.sdkButtonRetry).visibility = View.VISIBLE
                Log.i(TAG, "ResponseRecibo: $error")
                LogManager.log("ResponseReciboError: " + error, TAG, applicationContext)
            }
        )

    }

    /**
     * The dialog cannot be dismissed by touching outside it, so Ok is the only exit, and it opens
     * EscolherComoPagar with CLEAR_TOP.
     */
    private fun messageError(inMessage: String) {
        val builder = AlertDialog.Builder(this)
        // Set the title and message for the dialog
        builder.setTitle("Ops!")
        builder.setMessage(inMessage)

        // Add buttons and their click listeners
        builder.setPositiveButton("Ok") { _, _ ->
            val intent = Intent(this, EscolherComoPagar::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }

        // Create the AlertDialog
        val dialog = builder.create()

        // Set the dismiss behavior when touched outside
        dialog.setCanceledOnTouchOutside(false)

        // Show the AlertDialog
        dialog.show()
    }

}
