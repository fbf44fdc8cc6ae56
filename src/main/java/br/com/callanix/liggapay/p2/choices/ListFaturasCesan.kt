/*
 * Lists invoices passed as a JSON array in the "dados" extra. Each element becomes a FaturaCesan
 * shown through FaturaAdapter. Tapping a paid invoice only shows a warning. Tapping an unpaid one
 * marks shared data with "isConsulta" = "cesan" and opens a payment screen chosen by
 * tipoPagamento, passing the invoice's linhaDigitavel as "barCode".
 */
package br.com.callanix.liggapay.p2.choices

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.FaturaAdapter
import br.com.callanix.liggapay.p2.data.FaturaCesan
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import br.com.callanix.liggapay.p2.pay.PagarComPix
import org.json.JSONArray

class ListFaturasCesan: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_faturas_cesan)
        supportActionBar!!.setTitle("SposPay - Faturas Cesan")
        DadosGlobais.init(this).debugChaves()

        // Read once here. Later changes to the shared value do not affect clicks on this screen.
        val tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")
        val listFaturas = ArrayList<FaturaCesan>()
        // Stays null when no "dados" extra is present. It is assigned inside the let block and
        // read by the click listener at click time.
        var faturaAdapter : FaturaAdapter? = null
        val listView = findViewById<ListView>(R.id.listFaturasCesan)

        var dadosString = intent.getStringExtra("dados")

        dadosString?.let {
            // Every element needs all the keys read below. org.json's getString, getDouble and
            // getInt throw JSONException on a missing or mismatched key, and nothing here catches
            // it.
            val jsonArray = JSONArray(dadosString)
            // Iterar sobre cada objeto no array JSON
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // Extrair os campos do JSONObject
                val dataVencimento = jsonObject.getString("dataVencimento")
                val valor = jsonObject.getString("valor")
                val valorCalc = jsonObject.getDouble("valorCalc")
                val mesReferencia = jsonObject.getString("mesReferencia")
                val diasEmAberto = jsonObject.getString("diasEmAberto")
                val juros = jsonObject.getString("juros")
                val multa = jsonObject.getString("multa")
                val desconto = jsonObject.getString("desconto")
                val linhaDigitavel = jsonObject.getString("linhaDigitavel")
                val origemFatura = jsonObject.getInt("origemFatura")
                val isPay = jsonObject.getString("isPay")
                val parcelamento = jsonObject.getString("parcelamento")
                val parcela = jsonObject.getString("parcela")

                // Criar um objeto FaturaCesan com os dados extraídos
                val fatura = FaturaCesan(
                    dataVencimento, valor, valorCalc, mesReferencia, diasEmAberto,
                    juros, multa, desconto, linhaDigitavel, origemFatura,
                    isPay, parcelamento, parcela
                )

                // Adicionar o objeto FaturaCesan na lista
                listFaturas.add(fatura)
                // Log para verificar a fatura adicionada
                Log.i("ListFaturasCesan", "Item: $jsonObject")
            }

            // The adapter is built after the loop, so it receives the complete list.
            faturaAdapter = FaturaAdapter(this, listFaturas)
            listView.adapter = faturaAdapter
        }



        listView.setOnItemClickListener { parent, view, position, id ->

            val faturaSelecionada = faturaAdapter?.getItem(position)
            // Only isPay equal to "1" counts as paid and shows the dialog. Every other value goes
            // on to payment.
            if(faturaSelecionada?.isPay == "1" ){
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Atenção")
                    .setMessage("Esta fatura já está paga")
                    .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }

                val dialog = builder.create()
                dialog.show()
            } else {
                Log.i("ListFaturasCesan", faturaSelecionada?.linhaDigitavel.toString())
                // Written under "isConsulta" before the payment screen is started.
                DadosGlobais.init(this).gravarDadoShared("isConsulta", "cesan")

                // "3" opens PagarComDinheiro and "4" opens PagarComPix; anything else opens
                // CodigoDeBarrasLido. This matches the scanner's choice for codes starting with
                // "8".
                val detail = if ( tipoPagamento == "3") {
                    Intent(this, PagarComDinheiro::class.java)
                }  else if ( tipoPagamento == "4") {
                    Intent(this, PagarComPix::class.java)
                } else {
                    Intent(this, CodigoDeBarrasLido::class.java)
                }
                detail.putExtra("barCode", faturaSelecionada?.linhaDigitavel.toString())
                detail.putExtra("tipoPagamento", tipoPagamento)
                // The list is not finished, so going back from the payment screen returns here.
                startActivity(detail)
            }


        }

    }


}
