/*
 * Validates a scanned bill barcode, checks with the server that it can be paid in cash, and sends
 * the cash payment. onCreate accepts only 48-character lines that start with "8", then shows the
 * value and the four fields. getToken then authenticates and stores the returned keys, and
 * checkCodBar runs only if that succeeds. The pay button appears only when the server marks the
 * bill as unpaid and as payable both by POS and by POS cash. pagar asks for a four-digit password
 * and sends the payment. The progress dialog created in getToken is reused by every later step,
 * and all failures end in messageError.
 */
package br.com.callanix.liggapay.p2.pay

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.commons.Mask
import br.com.callanix.liggapay.p2.data.API_PASSWORD
import br.com.callanix.liggapay.p2.data.API_USERNAME
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.pax_auth
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.print.ImpressaoFinal
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONObject

class PagarComDinheiro : AppCompatActivity() {
    /**
     * Parsed from the second element of getValorBarcode and sent as valorTotal through toString.
     */
    private var valor: Double? = null
    private var textCodBar: String? = null
    private var cpfSelected: String? = null
    private var lat: String? = null
    private var lng: String? = null
    var tipoPagamento: String? = null
    /**
     * Created in getToken; until then it is null, which is why messageError uses a safe call.
     */
    var dialog: ProgressDialog? = null
    val TAG = "PagarComDinheiro"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pagar_com_dinheiro)

        val context = this
        // Assigns the file-level apiManager; every call below depends on this assignment running
        // first.
        apiManager = ApiManager(context)

        supportActionBar!!.title = "BCPay - Pagar com dinheiro"

        DadosGlobais.init(context).debugChaves()

        // A missing extra becomes the text "null" here, which then fails the first-digit check.
        val receivedCodBar: String = intent.getStringExtra("barCode").toString()
        tipoPagamento = DadosGlobais.init(context).getDadoShared("tipoPagamento")

        val validatedCodBar = BarcodeFunctions.validaCodBar(receivedCodBar)

        Log.i(TAG, "tipoPagamento: $tipoPagamento")
        Log.i(TAG, "receivedCodBar: $receivedCodBar - ${receivedCodBar.length}")
        Log.i(TAG, "validatedCodBar: $validatedCodBar - ${validatedCodBar.length}")

        // The first-digit check runs before the length check, so a 47-character line starting with
        // "3" gets the consumer-bills message rather than the "(47)" one.
        if(validatedCodBar.subSequence(0, 1) != "8") {
            messageError(context, "Somente é permitido Contas de Consumo.")
            return
        }

        if(validatedCodBar.length != 48) {
            messageError(context, "Ocorreu um problema ao processar o código de barras, tente novamente (${validatedCodBar.length}).")
            return
        }

        textCodBar = validatedCodBar

        cpfSelected = DadosGlobais.init(context).getDadoShared("cpf")

        val parts = BarcodeFunctions.getPartsCodBar(textCodBar!!)

        // Element 0 is the display text shown after "R$ ", and element 1 must parse as a Double or
        // this throws.
        val codBarItens = BarcodeFunctions.getValorBarcode(textCodBar!!)
        valor = codBarItens[1].toDouble()

        val textForValue = findViewById<TextView>(R.id.textViewValor)
        textForValue.text = "R$ ${codBarItens[0]}"

        val textForPart1Field = findViewById<TextView>(R.id.textViewCampo1)
        textForPart1Field.text = parts[0]
        val textForPart2Field = findViewById<TextView>(R.id.textViewCampo2)
        textForPart2Field.text = parts[1]
        val textForPart3Field = findViewById<TextView>(R.id.textViewCampo3)
        textForPart3Field.text = parts[2]
        val textForPart4Field = findViewById<TextView>(R.id.textViewCampo4)
        textForPart4Field.text = parts[3]

        val buttonPagar = findViewById<Button>(R.id.buttonPagarComDinheiro)
        // Bound now, but the button is only made visible by checkCodBar after the server approves
        // the bill.
        buttonPagar.setOnClickListener{pagar(this)}

        // Starts the chain of authentication followed by barcode verification.
        getToken()
    }

    /**
     * Shows a non-cancelable bottom sheet asking for the operator password, which was stored by
     * getToken as passAuth. Only a match dismisses the sheet and calls pagarCash. The
     * ProgressDialog created in getToken must therefore already exist.
     */
    private fun pagar(dinheiro: PagarComDinheiro) {
        @SuppressLint("InflateParams") val view: View = dinheiro.layoutInflater.inflate(
            R.layout.digitar_contrasenha, null
        )

        val loginPass = view.findViewById<EditText>(R.id.editPassToCheck)
        loginPass.addTextChangedListener(Mask.mask("####", loginPass))

        val imm =
            dinheiro.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            0
        )
        loginPass.requestFocus()

        var dialogBottom = BottomSheetDialog(dinheiro)
        val buttonValidar = view.findViewById<Button>(R.id.btnCheckPassword)

        buttonValidar.setOnClickListener {
            // An empty or non-numeric entry gives null, which never equals the stored integer.
            var checkPass = loginPass.text.toString().trim().toIntOrNull()
            var passAuth = DadosGlobais.init(dinheiro).getDadoShared("passAuth").toString().trim().toInt()

            if ((loginPass.text.isNotEmpty()) && (checkPass == passAuth)) {
                dialogBottom.dismiss()

                val params = JSONObject()

                params.put("codBar", textCodBar.toString())
                params.put("cpfConta", cpfSelected.toString())
                params.put("valorTotal", valor.toString())
                params.put("serialPax", pax_serial)

                Log.i(TAG, params.toString())

                // Reuses the dialog built in getToken; the !! assumes getToken has run.
                dialog!!.setTitle("")
                dialog!!.setMessage("Aguarde...")
                dialog!!.setCancelable(false)
                dialog!!.show()

                apiManager.pagarCash(params,{ iResponse ->
                    Log.i(TAG, "ResponseRecibo: $iResponse")

                    try {
                        // Status 200 opens the receipt screen with the full response; any other
                        // status shows the server's message.
                        if(iResponse.getInt("status") == 200) {
                            dialog!!.hide()
                            val i = Intent(applicationContext, ImpressaoFinal::class.java)
                            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            i.putExtra("tipoPagamento", tipoPagamento)
                            i.putExtra("retorno", iResponse.toString())
                            startActivity(i)
                        } else {
                            val message = iResponse.getString("message")
                            messageError(dinheiro, message)
                        }
                    } catch (ignored: Exception) {
                        // A parse failure after the request was sent may still mean the payment
                        // went through, hence the warning in the message.
                        Log.i(TAG, "Exception ACC: $ignored")
                        dialog!!.hide()
                        messageError(dinheiro, "Não foi possível confirmar o pagamento, verifique se ele foi processado antes de tentar novamente.")
                    }
                }
                ,{iError ->
                    dialog!!.hide()
                    messageError(dinheiro, iError)
                })
            } else {
                // A wrong password keeps the sheet open, clears the field and refocuses it, so the
                // operator can retry.
                SweetAlertDialog(dinheiro, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("A senha não confere!")
                    .show()
                loginPass.setText("")
                imm.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0
                )
                loginPass.requestFocus()
            }
        }

        // With cancel disabled, back and outside taps do nothing, so the sheet closes only after a
        // correct password.
        dialogBottom.setCancelable(false)
        dialogBottom.setContentView(view)
        dialogBottom.show()
    }

    /**
     * Shows the progress dialog, authenticates with the API, stores the token and terminal keys,
     * and only then hands off to checkCodBar while leaving the dialog visible.
     */
    private fun getToken() {
        dialog = ProgressDialog(this@PagarComDinheiro)
        dialog!!.setTitle("")
        dialog!!.setMessage("Aguarde...")
        dialog!!.setCancelable(false)
        dialog!!.show()

        val params = JSONObject()
        params.put("username", API_USERNAME)
        params.put("password", API_PASSWORD)

        apiManager.auth(params,{ iResponse ->
            if(iResponse.getInt("status") == 200) {
                pax_auth = iResponse.getString("access_token")
                // A resposta traz também a senha do operador e as formas de pagamento do terminal.
                for (chave in listOf("passAuth", "isPix", "isDebito", "isCredito")) {
                    // optString writes an empty string for any key the response lacks.
                    DadosGlobais.init(this).gravarDadoShared(chave, iResponse.optString(chave))
                }
                // Runs only after a 200 response; the dialog stays up and checkCodBar changes its
                // message.
                checkCodBar()
            } else {
                val message = iResponse.getString("message")
                dialog!!.hide()
                messageError(this, message)
            }
        }
        ,{ iError ->
            dialog!!.hide()
            // The error detail is dropped and a fixed message is shown instead.
            messageError(this, "Falha de comunicação ao autenticar, tente novamente.")
        })
    }

    /**
     * Asks the server about the line; any failure, a paid bill or a bill not enabled for cash ends
     * in messageError.
     */
    private fun checkCodBar() {
        dialog!!.setMessage("Verificando código de barras...")

        val params = JSONObject()
        params.put("linha", textCodBar.toString())

        apiManager.checkCodbar(params,{ iResponse ->
            Log.i(TAG, "checkCodBar: $iResponse")

            try {

                if(iResponse.getInt("status") == 200) {

                    // The data field arrives as a JSON string and is parsed a second time.
                    val xData = JSONObject(iResponse.getString("data"))

                    val isPos : String = xData.getString("isPos")
                    val isPosCash : String = xData.getString("isPosCash")

                    // A bill already marked as paid (isPago above 0) stops here; the return exits
                    // only the response lambda.
                    if (xData.getInt("isPago") > 0) {
                        dialog!!.hide()
                        messageError(this, "Esta fatura consta como paga em nosso sistema.")
                        return@checkCodbar
                    }

                    // Both flags are compared as the string "1", so a numeric 1 sent as a JSON
                    // number would still match after getString, but "true" would not.
                    if(isPos == "1" && isPosCash == "1") {
                        val buttonPagar = findViewById<Button>(R.id.buttonPagarComDinheiro)
                        buttonPagar.visibility = View.VISIBLE
                    } else {
                        messageError(this, "Esta fatura não pode ser paga por esse meio, tente novamente.")
                    }
                    dialog!!.hide()

                } else {

                    val message = iResponse.getString("message")
                    dialog!!.hide()
                    messageError(this, message)

                }

            } catch (ignored: Exception) {
                Log.i(TAG, "Exception ACC: $ignored")
                messageError(this, "Falha de comunicação ao validar o código de barras, tente novamente.")
                dialog!!.hide()
            }
        }
        ,{ iError ->
            Log.i(TAG, "[x] Volley error ACC: $iError")
            messageError(this, "Falha de comunicação ao validar o código de barras, tente novamente.")
            dialog!!.hide()
        })
    }

    /**
     * Shows a non-dismissable-by-touch alert whose OK button returns to TipoPagamento with
     * CLEAR_TOP, so every error ends the current payment attempt.
     */
    fun messageError(context: Context, inMessage: String) {
        // The progress dialog does not exist yet when the barcode is rejected in onCreate
        dialog?.hide()

        val builder = AlertDialog.Builder(context)

        builder.setTitle("Ops!")
        builder.setMessage(inMessage)
        builder.setPositiveButton("Ok")
        { dialogInterface, _ ->
            dialogInterface.dismiss()
            val i = Intent(context, TipoPagamento::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(i)
        }

        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    @Override
    override fun onStop() {
        super.onStop()
        // The success paths only hide the dialog, so it is dismissed here when the activity stops,
        // for example after moving to ImpressaoFinal.
        if(dialog != null){
            dialog!!.dismiss()
        }
    }
}
