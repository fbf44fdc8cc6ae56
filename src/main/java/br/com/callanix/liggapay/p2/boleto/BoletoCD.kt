/*
 * Looks up a scanned boleto barcode on the backend, shows its digitable lines, amount and due
 * date, then charges it with a card sale. The lookup sends the barcode with the saved payment
 * type, card brand and CPF, and keeps the returned installment list as JSON text. Picking an
 * installment in a bottom sheet fills the activity's amount and rate fields and reveals the pay
 * button. Paying starts a card-reading sale, and its callback builds a payload from those same
 * fields and posts it through gerarComprovante. Calls must come in order: a successful lookup sets
 * idResponse and strParcelas, and an installment must be chosen before paying.
 */
package br.com.callanix.liggapay.p2.boleto

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.EscolherComoPagar
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.CustomTypefaceSpan
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.APP_NAME
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.pax_auth
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import br.com.ralvelio.p2.callbacks.TransactionCallback
import br.com.ralvelio.p2.enums.PaymentMethod
import br.com.ralvelio.p2.providers.TransactionProvider
import br.com.ralvelio.p2.root.RalvelioSdk
import br.com.ralvelio.p2.vo.TransactionData
import cn.pedant.SweetAlert.SweetAlertDialog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the lookup result and the chosen installment in mutable fields, which the button listeners
 * and the sale callbacks read later.
 */
class BoletoCD : AppCompatActivity() {

    /**
     * The four Double fields stay null until an installment is picked, and the pay button checks
     * only valorSelected before starting a sale.
     */
    var taxaParcelaSelected: Double? = null
    var valorJurosSelected: Double? = null
    var valorSelected: Double? = null
    var taxaServico: Double? = null
    /**
     * Set from dados.id in a successful lookup and sent back in both approval and decline
     * payloads, so the backend can match the payment to the lookup.
     */
    var idResponse: Int? = null
    /**
     * Kept as text and used as a number: "1" selects credit and "2" debit, both for the title and
     * for the sale's payment method.
     */
    var tipoPagamento: String? = null
    private var dialog: ProgressDialog? = null
    /**
     * Short because the sale call takes the installment count as Short; it is 0 until a choice is
     * made.
     */
    var parcelasSelected: Short = 0
    var textCodBar: String? = null
    private val TAG = "BoletoCD"
    var bandeiraSelected: String? = null
    var cpfSelected: String? = null
    /**
     * Raw JSON array text from the lookup response, filled only by montaResponse and parsed again
     * on each press of the installment button.
     */
    private var strParcelas: String? = null
    private lateinit var apiManager: ApiManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boleto_cd)
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        apiManager = ApiManager(this)
        // Stays on screen until the lookup callback hides it; onStop dismisses it.
        dialog = ProgressDialog(this)
        dialog!!.setTitle("")
        dialog!!.setMessage("Verificando código de barras...")
        dialog!!.setCancelable(false)
        dialog!!.show()

        // Indexed by tipoPagamento, so "2" shows "Cartão de Débito"; a missing, non-numeric or
        // out-of-range value throws when the title is built.
        val tiposDePagamento =
            arrayOf("", "Cartão de Crédito", "Cartão de Débito")
        // These three values come from shared storage through DadosGlobais and feed both the
        // lookup and the payment payloads.
        tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")
        bandeiraSelected = DadosGlobais.init(this).getDadoShared("bandeira")
        cpfSelected = DadosGlobais.init(this).getDadoShared("cpf")

        val actionBar = this.supportActionBar

        actionBar?.let {
            // With tipoPagamento "1" the title reads APP_NAME followed by " - Cartão de Crédito",
            // set in the condensed Roboto font through a span over the whole text.
            val text = "$APP_NAME - ${tiposDePagamento[tipoPagamento!!.toInt()]}"
            val typeface = ResourcesCompat.getFont(this, R.font.robotocondensedregular)
            val spannable = SpannableString(text)
            spannable.setSpan(
                CustomTypefaceSpan(typeface),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.title = spannable
        }

        val btnParcelas = findViewById<Button>(R.id.buttonBoletoParcelas)
        btnParcelas.setOnClickListener {
            // For any type other than credit, only the first entry is kept, so debit offers a
            // single option.
            var arr = JSONArray(strParcelas)
            if (tipoPagamento!!.toInt() != 1){
                arr = JSONArray().put(arr.getJSONObject(0))
            }
            val parcelaBottomSheet = ParcelasBottomSheetDialog.newInstance(arr)
            parcelaBottomSheet.setParcelaSelectionListener(object : ParcelaSelectionListener {
                override fun onParcelaSelected(parcela: JSONObject) {
                    Log.i(TAG, "PARCELA: $parcela")

                    // The per-installment value is the total divided by the count, e.g. valorTotal
                    // 300.00 over 3 installments gives 100.00.
                    val parcelaNum = parcela.getInt("parcela")
                    val taxaBr = BarcodeFunctions.formataValorBr(parcela.getDouble("taxaParcela"))
                    val taxaServBr = BarcodeFunctions.formataValorBr(parcela.getDouble("taxaServico"))
                    val totalBr = BarcodeFunctions.formataValorBr(parcela.getDouble("valorTotal"))
                    val jurosBr = BarcodeFunctions.formataValorBr(parcela.getDouble("valorJuros"))
                    val parcelaBr = BarcodeFunctions.formataValorBr(
                        parcela.getDouble("valorTotal") / parcela.getInt("parcela")
                    )

                    // One installment shows the total and the service rate, while several show the
                    // per-installment value, both rates, the card interest and the total.
                    val parcelasResumo = if (parcelaNum == 1) {
                        "${parcelaNum}x de R$ $totalBr\nTaxa Rotativo: $taxaServBr%"
                    } else {
                        "${parcelaNum}x de R$ $parcelaBr\n" +
                                "Taxa: $taxaBr%\n" +
                                "Transação: $taxaServBr%\n" +
                                "Juros cartão: R$ $jurosBr\n" +
                                "Total: R$ $totalBr"
                    }

                    Log.i(TAG, parcelasResumo)

                    // Salva os valores da parcela escolhida
                    valorSelected = parcela.getDouble("valorTotal")
                    valorJurosSelected = parcela.getDouble("valorJuros")
                    taxaParcelaSelected = parcela.getDouble("taxaParcela")
                    taxaServico = parcela.getDouble("taxaServico")
                    // These fields replace any earlier choice and are what the pay button and the
                    // sale callbacks read.
                    parcelasSelected = parcelaNum.toShort()

                    // Atualiza a UI usando os valores armazenados
                    findViewById<TextView>(R.id.textResumoBoletoParcela).text = parcelasResumo
                    // The summary card and the pay button appear only after a choice, and the pay
                    // button's own null check covers the case where it is still reachable.
                    findViewById<View>(R.id.cardViewBoletoParcelas).visibility = View.VISIBLE
                    findViewById<View>(R.id.buttonBoletoPagar).visibility = View.VISIBLE
                }
            })
            parcelaBottomSheet.show(supportFragmentManager, parcelaBottomSheet.tag)
        }

        // toString on a missing extra yields the text "null" rather than null, and that text is
        // what gets logged and sent.
        textCodBar = intent.getStringExtra("barCode").toString()

        LogManager.log("codbar: $textCodBar", TAG, applicationContext)

        val btnPagar = findViewById<Button>(R.id.buttonBoletoPagar)

        btnPagar.setOnClickListener {
            // Without a chosen installment there is no amount to charge, so the press ends after
            // the error dialog.
            if (valorSelected == null) {
                val pDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                pDialog.setTitleText("Oops...")
                pDialog.setContentText("É necessário escolher uma parcela.")
                pDialog.show()
                return@setOnClickListener
            }

            // The provider is a shared instance, and setting the callback on each press replaces
            // the one from an earlier press.
            val transactionProvider = TransactionProvider.getInstance()
            transactionProvider.setCallback(object : TransactionCallback {
                // An approved sale is reported with statusAuth "AA" plus the authorization code,
                // the NSU and the card number. Values go in as string templates, so any null field
                // arrives as the text "null".
                override fun onSuccess(p0: TransactionData?) {
                    Log.i("transactionProvider", "Transaction success")
                    Log.i("transactionProvider authorizationCode", "${p0?.authorizationCode}")
                    Log.i("transactionProvider billPaymentAuthentication", "${p0?.billPaymentAuthentication}")
                    Log.i("transactionProvider billPaymentPaymentNSU", "${p0?.billPaymentPaymentNSU}")
                    Log.i("transactionProvider extraData", "${p0?.extraData}")
                    Log.i("transactionProvider cardNumber", "${p0?.cardNumber}")
                    Log.i("transactionProvider nsuAcquirer", "${p0?.nsuAcquirer}")
                    Log.i("transactionProvider nsuHost", "${p0?.nsuHost}")
                    Log.i("transactionProvider nsuRalvelio", "${p0?.nsuRalvelio}")
                    Log.i("transactionProvider nsuTerminal", "${p0?.nsuTerminal}")

                    val codAuth = "${p0?.authorizationCode}"
                    val nsuZalteVia = "${p0?.nsuRalvelio}"
                    val numeroCartao = "${p0?.cardNumber}"

                    val jsonSend = JSONObject().apply {
                        put("idResponse", "$idResponse")
                        put("codBar", "$textCodBar")
                        put("codAutorizacao", codAuth)
                        put("nsuZaltevia", nsuZalteVia)
                        put("creditCard", numeroCartao)
                        put("parcelas", "$parcelasSelected")
                        put("taxaParcela", "$taxaParcelaSelected")
                        put("bandeira", "$bandeiraSelected")
                        put("cpfConta", "$cpfSelected")
                        put("statusAuth", "AA")
                        put("valorTotal", "$valorSelected")
                        put("valorJuros", "$valorJurosSelected")
                        put("tipoPagamento", tipoPagamento)
                        put("serialPax", RalvelioSdk.getInstance().getSerialNumber(applicationContext))
                    }
                    Log.i(TAG, "$jsonSend")
                    // isError false makes a successful post open the final print screen, and a
                    // failing post retry.
                    gerarComprovante(tipoPagamento!!, jsonSend, false)
                }

                // Only SALE_DECLINED is reported to the backend, with statusAuth "AN" and the
                // trimmed message; every other error is only logged.
                override fun onError(p0: br.com.ralvelio.p2.enums.Error?, p1: String?) {
                    if (p0 == br.com.ralvelio.p2.enums.Error.SALE_DECLINED) {
                        val jsonSend = JSONObject().apply {
                            put("idResponse", "$idResponse")
                            put("codBar", "$textCodBar")
                            put("parcelas", "$parcelasSelected")
                            put("taxaParcela", "$taxaParcelaSelected")
                            put("bandeira", "$bandeiraSelected")
                            put("cpfConta", "$cpfSelected")
                            put("valorTotal", "$valorSelected")
                            put("valorJuros", "$valorJurosSelected")
                            put("tipoPagamento", tipoPagamento)
                            put("statusAuth", "AN")
                            put("message", p1?.trim())
                            put("serialPax", RalvelioSdk.getInstance().getSerialNumber(applicationContext))
                        }
                        // With isError true the post is tried once and only closes the progress
                        // dialog, whatever the result.
                        gerarComprovante(tipoPagamento!!, jsonSend, true)
                    }
                    Log.i("TESTE", "Transaction error: $p0")
                    Log.i("TESTE", "Transaction error: ${p1?.trim()}")
                }
            })

            LogManager.log("tipoPagamento: $tipoPagamento", TAG, applicationContext)
            LogManager.log("parcelasSelected: $parcelasSelected", TAG, applicationContext)
            LogManager.log("valorSelected: $valorSelected", TAG, applicationContext)
            LogManager.log("barCode: $textCodBar", TAG, applicationContext)
            LogManager.log("taxaParcelaSelected: $taxaParcelaSelected", TAG, applicationContext)
            LogManager.log("bandeiraSelected: $bandeiraSelected", TAG, applicationContext)
            LogManager.log("cpfSelected: $cpfSelected", TAG, applicationContext)
            LogManager.log("valorJurosSelected: $valorJurosSelected", TAG, applicationContext)

            // One installment maps to a single-installment credit sale, and any other count to
            // installments without interest. Type "2" then overrides both with DEBIT, e.g. type
            // "1" with 3 installments gives CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST and count 3.
            val resultTp = if (parcelasSelected.toInt() == 1)
                PaymentMethod.CREDIT_ONE_INSTALLMENT
            else
                PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST

            val resultTP2 = if (tipoPagamento.equals("2"))
                PaymentMethod.DEBIT
            else
                resultTp

            // The charged amount is the chosen installment's valorTotal, which already includes
            // interest and fees, converted from Double to BigDecimal.
            transactionProvider.startSaleWithPaymentMethodReadingCard(
                this,
                valorSelected!!.toBigDecimal(),
                resultTP2,
                parcelasSelected
            )
        }

        apiManager = ApiManager(this)
        // The lookup runs last, after both listeners exist, and its callback fills the screen and
        // enables the installment button.
        fazerRequisicao()
    }

    /**
     * Posts the payment payload and, for approvals only, retries on failure up to five requests in
     * all. A decline is posted once, and either result just closes the progress dialog.
     */
    internal fun gerarComprovante(tipoPagamento: String, jsonSend: JSONObject, isError: Boolean) {
        val pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
            .setTitleText("Aguarde")
        pDialog.show()

        // Counts failed posts: failures one to four retry, and the fifth failure sets tentativa to
        // 5, which stops and shows the error dialog.
        var tentativa = 0
        val maxTentativas = 5

        // A local function, so every retry shares the same tentativa counter; each retry starts
        // straight from the error callback.
        fun executarRequisicao() {
            apiManager.enviarPagamentoBoleto(jsonSend, { s ->
                Log.i(TAG, "ResponseRecibo: $s")
                if (!isError) {
                    pDialog.dismiss()
                    // CLEAR_TOP drops activities above an existing print screen, and the backend
                    // reply goes along as text in "retorno".
                    val intent = Intent(applicationContext, ImpressaoFinal::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("tipoPagamento", tipoPagamento)
                    intent.putExtra("reciboLoja", "")
                    intent.putExtra("isBoleto", "true")
                    intent.putExtra("retorno", s.toString())
                    startActivity(intent)
                } else {
                    pDialog.dismiss()
                }
            }, { er ->
                Log.i(TAG, "ResponseReciboError: $er")
                LogManager.log("ResponseReciboError: $er", TAG, applicationContext)

                if (!isError) {
                    tentativa++
                    if (tentativa < maxTentativas) {
                        Log.i(TAG, "Tentativa $tentativa de $maxTentativas. Tentando novamente...")
                        executarRequisicao()  // Tenta novamente
                    } else {
                        pDialog.dismiss()
                        Log.i(TAG, "Máximo de tentativas alcançado. Erro final: $er")
                        messageError("Erro ao gerar o comprovante.")
                    }
                } else {
                    pDialog.dismiss()
                }

            })
        }

        executarRequisicao()
    }

    /**
     * Sends the barcode, brand, CPF and payment type with the pax_auth bearer token. A reply goes
     * to montaResponse, and a transport error offers a retry.
     */
    private fun fazerRequisicao() {
        val bearerToken = pax_auth
        val jsonSend = JSONObject().apply {
            put("codBar", textCodBar)
            put("bandeira", bandeiraSelected)
            put("cpfConta", cpfSelected)
            put("tipoPagamento", tipoPagamento)
        }

        Log.i(TAG, "Envio Boleto: $jsonSend")

        apiManager.enviarPostComBearer(bearerToken, jsonSend, { response ->
            dialog?.hide()
            montaResponse(response)
            Log.i(TAG, response.toString())
        }, { error ->
            dialog?.hide()
            Log.e(TAG, "Erro: $error")
            LogManager.log("Erro: $error", TAG, applicationContext)
            showRetryDialog()
        })
    }

    /**
     * Not cancelable, so the user must either retry the lookup or go back to the payment-choice
     * screen.
     */
    private fun showRetryDialog() {
        AlertDialog.Builder(this)
            .setTitle("Erro")
            .setMessage("Houve um erro ao processar o boleto. Deseja tentar novamente?")
            .setPositiveButton("Tentar novamente") { _, _ ->
                fazerRequisicao()
            }
            .setNegativeButton("Cancelar") { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(this, EscolherComoPagar::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Branches on the status field inside the JSON body. Each getX call throws JSONException if
     * its key is missing, so a 200 body must carry message, valor, dados and parcelas.
     */
    private fun montaResponse(response: JSONObject) {
        Log.i(TAG, response.toString())
        if (response.getInt("status") == 200) {
            val msg = response.getString("message")
            LogManager.log("BoletoMessage: $msg", TAG, applicationContext)

            // A non-blank message is only a warning: the screen is still filled and the
            // installment button enabled.
            if (msg.isNotBlank()) {
                SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Ops!")
                    .setContentText(msg)
                    .setConfirmText("Ok")
                    .show()
            }

            val valor = response.getString("valor")
            val dados = response.getJSONObject("dados")

            // Needed later by both payment payloads, which otherwise carry the text "null".
            idResponse = dados.getInt("id")
            val linhaDigitavel1 = dados.getString("linhaDigitavel1")
            val linhaDigitavel2 = dados.getString("linhaDigitavel2")
            val dataVencimento = dados.getString("dataVencimento")

            LogManager.log("idResponse: $idResponse", TAG, applicationContext)
            LogManager.log("linhaDigitavel1: $linhaDigitavel1", TAG, applicationContext)
            LogManager.log("linhaDigitavel2: $linhaDigitavel2", TAG, applicationContext)
            LogManager.log("dataVencimento: $dataVencimento", TAG, applicationContext)

            findViewById<TextView>(R.id.cardBoletoText1).text = linhaDigitavel1
            findViewById<TextView>(R.id.cardBoletoText2).text = linhaDigitavel2
            findViewById<TextView>(R.id.textViewBoletoValor).text = "R$ $valor"
            findViewById<TextView>(R.id.textViewBoletoVencimento).text = dataVencimento
            findViewById<Button>(R.id.buttonBoletoParcelas).isEnabled = true

            // Kept as a string and not parsed here, so a malformed list fails only when the
            // installment button is pressed.
            strParcelas = response.getString("parcelas")
        } else {
            // Any non-200 status shows the backend message, and its OK button leaves for the
            // payment-choice screen.
            LogManager.log("montaResponse: ${response.getString("message")}", TAG, applicationContext)
            messageError(response.getString("message"))
        }
    }

    /**
     * Touching outside does not close the dialog; only OK navigates, back to EscolherComoPagar
     * with CLEAR_TOP.
     */
    internal fun messageError(inMessage: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Ops!")
        builder.setMessage(inMessage)
        builder.setPositiveButton("Ok") { _, _ ->
            val intent = Intent(this, EscolherComoPagar::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Dismissing here closes the lookup progress dialog whether or not the lookup finished.
     */
    override fun onStop() {
        Log.i(TAG, "onStop()")
        super.onStop()
        dialog?.dismiss()
    }
}
