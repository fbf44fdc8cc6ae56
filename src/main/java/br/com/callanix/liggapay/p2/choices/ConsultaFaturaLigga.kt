/*
 * Loads the open Ligga invoices for a CPF kept in shared data, lists them, and opens a payment
 * screen when one is tapped. onCreate reads tipoPagamento and the CPF through DadosGlobais, wires
 * the click handler, then calls consultarFatura, which posts a JSON body through ApiManager. On
 * success the response goes through parseJson into exibirFaturas. On failure errorMessage is set
 * first and exibirFaturas gets an empty list, so its empty branch shows that message. The click
 * handler reads from the adapter field, which is filled only once a non-empty list arrives.
 */
package br.com.callanix.liggapay.p2.choices

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.boleto.BoletoCD
import br.com.callanix.liggapay.p2.boleto.PixBoleto
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.FaturaLiggaAdapter
import br.com.callanix.liggapay.p2.data.FaturaLiggaData
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import com.android.volley.VolleyError
import org.json.JSONObject

class ConsultaFaturaLigga : AppCompatActivity() {
    private val TAG = "ConsultaFaturaLigga"
    private lateinit var apiManager: ApiManager
    /**
     * Text shown when the list is empty; only the error callback changes it, so an empty
     * successful result shows the message view with blank text.
     */
    private var errorMessage = ""
    /**
     * Stays null until exibirFaturas receives at least one invoice, which is why the click handler
     * reaches it through a safe call.
     */
    private var adapter: FaturaLiggaAdapter? = null
    private lateinit var progressBar: ProgressBar
    /**
     * Set in onCreate from the shared key "consultaLiggaCpf" before consultarFatura copies it into
     * the request body.
     */
    private var cpfToConsult = ""

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consulta_fatura_ligga)
        // Set the title of the action bar
        supportActionBar!!.setTitle(APP_NAME + " - Consulta fatura Ligga")
        LogManager.log("ConsultaFaturaLigga",TAG,applicationContext)

        // Read once here and captured by the click listener, which uses it both to pick the target
        // screen and as an extra.
        val tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")

        cpfToConsult = DadosGlobais.init(this).getDadoShared("consultaLiggaCpf").toString()
        LogManager.log("CPF: $cpfToConsult",TAG,applicationContext)
        apiManager = ApiManager(this)
        progressBar = findViewById(R.id.progressFaturaLigga)
        val listView: ListView = findViewById(R.id.listViewFaturaLigga)
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedFatura = adapter?.getItem(position)
                Log.i(TAG, "clicou!!!")
                Log.i(TAG, selectedFatura.toString())
                // Saved before startActivity so the flag is already in shared data when the
                // payment screen starts.
                DadosGlobais.init(this).gravarDadoShared("isConsulta", "ligga")

                // For example, "3" opens PagarComDinheiro and "4" opens PixBoleto, while any other
                // value, null included, opens BoletoCD.
                val intent = Intent(this, when (tipoPagamento) {
                    "3" -> PagarComDinheiro::class.java
                    "4" -> PixBoleto::class.java
                    else -> BoletoCD::class.java
                })
                // If no item is found, the safe call yields null and toString turns it into the
                // text "null".
                intent.putExtra("barCode", selectedFatura?.idTituloBanco.toString())
                intent.putExtra("tipoPagamento", tipoPagamento)
                startActivity(intent)
            }
        consultarFatura()
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun consultarFatura() {
        progressBar.visibility = View.VISIBLE

        // apiCall names the backend routine, apiCallOptions carries the CPF and serialPax carries
        // the pax_serial value.
        val jsonBody = JSONObject().apply {
            put("apiCall", "apiLigga")
            put("apiCallOptions", cpfToConsult)
            put("serialPax", pax_serial)
        }

        apiManager.consultaFaturaLigga(jsonBody, { response: JSONObject ->
            progressBar.visibility = View.GONE
            val faturas = parseJson(response)
            exibirFaturas(faturas)
        }, { erro: VolleyError ->
            val errorCode = erro.networkResponse?.statusCode ?: -1
            val errorMessageBody = String(
                erro.networkResponse?.data ?: ByteArray(0),
                Charsets.UTF_8
            )
            // A body that is not JSON falls back to an empty object, so optString gives "" and the
            // text reads "-1 - ".
            val errorJson = runCatching { JSONObject(errorMessageBody) }.getOrDefault(JSONObject())
            LogManager.log(
                "$errorCode - ${errorJson.optString("message")}",
                TAG,
                this.applicationContext
            )
            // For example, a 404 with body {"message":"x"} gives "404 - x".
            errorMessage = "$errorCode - ${errorJson.optString("message")}"
            progressBar.visibility = View.GONE
            // Chame exibirFaturas com uma lista vazia para mostrar o errorMessage
            exibirFaturas(emptyList())
        })
    }


    /**
     * Reads the "message" object and, only when "codigo" is 200, walks its "data" array; any other
     * code returns an empty list. Every element must hold all seven fields, since getString and
     * getInt throw JSONException on a missing key.
     */
    private fun parseJson(response: JSONObject): List<FaturaLiggaData> {
        val faturas = mutableListOf<FaturaLiggaData>()
        val jsonMessage =  response.getJSONObject("message")

        if (response.getInt("codigo") == 200){
            val faturasArray = jsonMessage.getJSONArray("data")
            for (i in 0 until faturasArray.length()) {
                val faturaObj = faturasArray.getJSONObject(i)
                val nome = faturaObj.getString("nome")
                val dataVencimento = faturaObj.getString("dataVencimento")
                val valor = faturaObj.getString("valor")
                val juros = faturaObj.getString("juros")
                val diasEmAberto = faturaObj.getInt("diasEmAberto")
                val valorTotal = faturaObj.getString("valorTotal")
                val idTituloBanco = faturaObj.getString("idTituloBanco")

                val fatura = FaturaLiggaData(nome, dataVencimento, valor, juros, diasEmAberto, valorTotal, idTituloBanco)
                faturas.add(fatura)
            }
        }

        return faturas
    }



    /**
     * An empty list reveals the listViewFaturaLiggaVazio text with errorMessage. Otherwise a new
     * adapter replaces whatever the list showed.
     */
    private fun exibirFaturas(faturas: List<FaturaLiggaData>) {
        val listView: ListView = findViewById(R.id.listViewFaturaLigga)
        if (faturas.isEmpty()) {
            val mensagemTextView: TextView = findViewById(R.id.listViewFaturaLiggaVazio)
            mensagemTextView.text = errorMessage
            mensagemTextView.visibility = View.VISIBLE
        } else {
            adapter = FaturaLiggaAdapter(this, faturas)
            listView.adapter = adapter
        }
    }
}
