/*
 * Validates the scanned code from the intent, shows it, and then asks the server whether the bill
 * can be paid here. On success the installment options the server returns enable a button that
 * opens a bottom sheet. Picking an option shows a summary and the pay button, which sends that
 * option, plus brand and CPF from shared storage, to CodigoDeBarrasLidoProcess. The top-level
 * helpers are shared by the flow, and any rejection or failure ends in an alert whose Ok goes back
 * to TipoPagamento.
 */
package br.com.callanix.liggapay.p2.pay

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.boleto.ParcelaSelectionListener
import br.com.callanix.liggapay.p2.boleto.ParcelasBottomSheetDialog
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Conta de consumo paga com cartão: confere o código no servidor, oferece as parcelas e passa a
 * escolhida para CodigoDeBarrasLidoProcess, que faz a venda.
 */
class CodigoDeBarrasLido : AppCompatActivity() {

    private var tipoPagamento: String? = null
    private var textCodBar: String? = null
    /**
     * JSON array text of the installment options, filled only by the server success callback and
     * null until then.
     */
    private var strParcelas: String? = null
    /**
     * Set by the bottom sheet, and the pay button becomes visible only after it is assigned.
     */
    private var parcelaSelected: JSONObject? = null
    private var dialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_codigo_de_barras_lido)
        supportActionBar!!.title = "$APP_NAME - Pagar com cartão"
        apiManager = ApiManager(this)
        // "1" is treated as credit in the installments handler below, and any other value gets a
        // single option.
        tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")

        // A null result means the code was rejected and an alert is already showing, so onCreate
        // stops before wiring buttons or calling the server.
        textCodBar = mostrarContaConsumo(this, intent.getStringExtra("barCode").toString()) ?: return

        findViewById<Button>(R.id.buttonParcelas).setOnClickListener {
            // Parsing expects strParcelas to be set; the callback that sets it is also the one
            // that enables this button.
            var arr = JSONArray(strParcelas)
            // Só o crédito parcela; o débito fica com a primeira opção.
            if (tipoPagamento != "1") {
                // For example, a list of three options shrinks to just its first entry.
                arr = JSONArray().put(arr.getJSONObject(0))
            }
            val parcelaBottomSheet = ParcelasBottomSheetDialog.newInstance(arr)
            parcelaBottomSheet.setParcelaSelectionListener(object : ParcelaSelectionListener {
                override fun onParcelaSelected(parcela: JSONObject) {
                    parcelaSelected = parcela
                    val resumo = findViewById<TextView>(R.id.textResumoParcela)
                    // Each option must carry parcela, valor and valorTotal, and a missing key
                    // throws JSONException.
                    resumo.text = "${parcela.getInt("parcela")}x de R$ ${BarcodeFunctions.formataValorBr(parcela.getDouble("valor"))}\n" +
                            "Total: R$ ${BarcodeFunctions.formataValorBr(parcela.getDouble("valorTotal"))}"
                    resumo.visibility = View.VISIBLE
                    findViewById<View>(R.id.buttonPagar).visibility = View.VISIBLE
                }
            })
            parcelaBottomSheet.show(supportFragmentManager, parcelaBottomSheet.tag)
        }

        findViewById<Button>(R.id.buttonPagar).setOnClickListener {
            // Non-null here because the pay button is only made visible after onParcelaSelected
            // assigns the option.
            val parcela = parcelaSelected!!
            val intent = Intent(this, CodigoDeBarrasLidoProcess::class.java)
            intent.putExtra("tipoPagamento", tipoPagamento)
            intent.putExtra("parcelasSelected", parcela.getInt("parcela"))
            intent.putExtra("valorSelected", parcela.getDouble("valorTotal"))
            intent.putExtra("barCode", textCodBar)
            intent.putExtra("taxaParcelaSelected", parcela.getDouble("taxaParcela"))
            // Brand and CPF come from shared storage, not from the chosen option.
            intent.putExtra("bandeiraSelected", DadosGlobais.init(this).getDadoShared("bandeira"))
            intent.putExtra("cpfSelected", DadosGlobais.init(this).getDadoShared("cpf"))
            intent.putExtra("valorJurosSelected", parcela.getDouble("valorJuros"))
            startActivity(intent)
        }

        dialog = ProgressDialog(this)
        dialog!!.setMessage("Verificando código de barras...")
        dialog!!.setCancelable(false)
        dialog!!.show()
        conferirContaConsumo(this, apiManager, textCodBar!!, { dados ->
            dialog!!.hide()
            strParcelas = dados.getString("parcelas")
            findViewById<Button>(R.id.buttonParcelas).isEnabled = true
        }, { dialog!!.hide() })
    }

    override fun onStop() {
        super.onStop()
        // Dismissing here keeps the progress dialog from outliving the visible activity.
        dialog?.dismiss()
    }
}

/**
 * Valida o código de uma conta de consumo (44 ou 48 dígitos, começando com "8") e mostra valor e
 * campos na tela. Devolve a linha de 48 dígitos, ou null depois de avisar o erro.
 */
internal fun mostrarContaConsumo(activity: AppCompatActivity, barCode: String): String? {
    // Normalizes the scanned text, and the check below accepts only a result of 48 characters that
    // starts with "8".
    val codBar = BarcodeFunctions.validaCodBar(barCode)
    if (!codBar.startsWith("8") || codBar.length != 48) {
        avisarErro(activity, "Somente é permitido Contas de Consumo.")
        return null
    }
    // The first four parts fill the four field labels in order.
    val parts = BarcodeFunctions.getPartsCodBar(codBar)
    // Only the first element of the value array is shown.
    activity.findViewById<TextView>(R.id.textViewValor).text = "R$ ${BarcodeFunctions.getValorBarcode(codBar)[0]}"
    listOf(R.id.textViewCampo1, R.id.textViewCampo2, R.id.textViewCampo3, R.id.textViewCampo4)
        .forEachIndexed { i, id -> activity.findViewById<TextView>(id).text = parts[i] }
    return codBar
}

/**
 * Pergunta ao servidor se a conta pode ser paga no terminal; ok recebe os dados da conta.
 */
internal fun conferirContaConsumo(activity: AppCompatActivity, api: ApiManager, linha: String, ok: (JSONObject) -> Unit, falha: () -> Unit) {
    api.checkCodbar(JSONObject().put("linha", linha), { resposta ->
        val dados = if (resposta.getInt("status") == 200) JSONObject(resposta.getString("data")) else null
        val erro = when {
            dados == null -> resposta.getString("message")
            // The checks run in order: first already paid, then not payable at the terminal,
            // meaning isPos is anything other than "1".
            dados.getInt("isPago") > 0 -> "Esta fatura consta como paga em nosso sistema."
            dados.getString("isPos") != "1" -> "Esta fatura não pode ser paga por esse meio, tente novamente."
            else -> null
        }
        // falha runs before the alert, so callers can hide their progress dialog first.
        if (erro == null) ok(dados!!) else { falha(); avisarErro(activity, erro) }
    }, {
        falha()
        avisarErro(activity, "Falha de comunicação ao validar o código de barras, tente novamente.")
    })
}

/**
 * Ok volta para a escolha da forma de pagamento.
 */
internal fun avisarErro(activity: AppCompatActivity, mensagem: String) {
    // Handles every error in this flow; Ok starts TipoPagamento with CLEAR_TOP, which removes the
    // screens above it if it is already in the back stack.
    val alertDialog = AlertDialog.Builder(activity)
        .setTitle("Ops!")
        .setMessage(mensagem)
        .setPositiveButton("Ok") { dialogInterface, _ ->
            dialogInterface.dismiss()
            val i = Intent(activity, TipoPagamento::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(i)
        }
        .create()
    // Taps outside are ignored, so the user must press Ok.
    alertDialog.setCanceledOnTouchOutside(false)
    alertDialog.show()
}
