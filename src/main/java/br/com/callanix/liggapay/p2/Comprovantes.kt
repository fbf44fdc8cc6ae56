/*
 * Asks the API for the receipts of this terminal's serial and shows each one as a list row. After
 * a confirmation, it reprints the chosen receipt straight from the same JSON array.
 */
package br.com.callanix.liggapay.p2

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.print.printReciboReprint
import org.json.JSONObject

/**
 * Lista os comprovantes já emitidos por este terminal; tocar em um o reimprime.
 */
class Comprovantes : AppCompatActivity() {

    private val TAG = "Comprovantes"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comprovantes)
        // Throws if the theme provides no action bar.
        supportActionBar!!.title = "$APP_NAME - Comprovantes"

        val progressBar = findViewById<ProgressBar>(R.id.progressComprovantes)
        val vazio = findViewById<TextView>(R.id.listComprovantesVazio)
        val listView = findViewById<ListView>(R.id.listComprovantes)

        val jsonBody = JSONObject().put("apiCall", "apiComprovantes").put("serialPax", pax_serial)
        ApiManager(this).consultaComprovantes(jsonBody, { response ->
            progressBar.visibility = View.GONE
            // The list sits at message.data; a missing key throws inside the callback.
            val comprovantes = response.getJSONObject("message").getJSONArray("data")
            // An empty list shows the notice but still installs an empty adapter.
            if (comprovantes.length() == 0) {
                vazio.text = "Nenhum comprovante encontrado."
                vazio.visibility = View.VISIBLE
            }
            // Each row reads date - payment method - R$ total, with the company on a second line.
            val itens = (0 until comprovantes.length()).map { i ->
                val c = comprovantes.getJSONObject(i)
                "${c.getString("dataOperacao")} - ${c.getString("formaPgto")} - R$ ${c.getString("valorTotal")}\n${c.getString("empresa")}"
            }
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, itens)
            // position indexes the JSON array directly, because the rows were built from it in the
            // same order.
            listView.setOnItemClickListener { _, _, position, _ ->
                AlertDialog.Builder(this)
                    .setMessage("Reimprimir este comprovante?")
                    .setPositiveButton("Sim") { dialog, _ ->
                        dialog.dismiss()
                        LogManager.log("reimpressao: $position", TAG, applicationContext)
                        // The whole receipt object is handed to the reprint, with the activity
                        // passed alongside the application context.
                        printReciboReprint(applicationContext, comprovantes.getJSONObject(position), this)
                    }
                    .setNegativeButton("Não") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        }, { erro ->
            progressBar.visibility = View.GONE
            // With no HTTP response, as on a timeout or a lost connection, the code shown is -1.
            vazio.text = "Erro ao consultar os comprovantes (${erro.networkResponse?.statusCode ?: -1})."
            vazio.visibility = View.VISIBLE
        })
    }
}
