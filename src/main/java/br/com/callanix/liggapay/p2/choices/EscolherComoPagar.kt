/*
 * Lets the user pick how to supply a bill: scan a barcode, type it, or look it up without a bill.
 * Typed codes go through one of two bottom sheets, four 12-digit fields for utility bills or one
 * auto-spaced 47-digit field for bank slips, and both end in gotoWindowPagar. gotoWindowPagar
 * chooses the next activity from the code's first digit and the payment type. The no-bill lookup
 * either hands a CPF to another activity or queries the Cesan API through ApiManager and opens the
 * returned invoice list. onCreate must run first, because it sets the top-level apiManager and
 * tipoPagamento that the dialogs and callbacks read.
 */
package br.com.callanix.liggapay.p2.choices

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.boleto.BoletoCD
import br.com.callanix.liggapay.p2.boleto.PixBoleto
import br.com.callanix.liggapay.p2.commons.BarcodeFunctions
import br.com.callanix.liggapay.p2.commons.CPFUtil
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.pax_serial
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.pay.CodigoDeBarrasLido
import br.com.callanix.liggapay.p2.pay.PagarComDinheiro
import br.com.callanix.liggapay.p2.pay.PagarComPix

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.bottomsheet.BottomSheetDialog

import org.json.JSONObject

/**
 * Set in onCreate and used only by consultarFaturasCesan; reading it before onCreate throws
 * UninitializedPropertyAccessException.
 */
private lateinit var apiManager: ApiManager
/**
 * Progress dialog created again on every Cesan query and dismissed from the response or error
 * callback of that query.
 */
private var dialog: ProgressDialog? = null
/**
 * Views of the Cesan form are assigned in its consult button handler just before
 * consultarFaturasCesan runs, which disables them during the request and re-enables or clears them
 * afterwards.
 */
lateinit var semFaturaCesanCpf: TextView
lateinit var semFaturaCesanMatricula: TextView
lateinit var btnSemFaturaConsultaCesan: Button
/**
 * Top-level so the Cesan response callback can read it, while the other methods get it as a
 * parameter; gotoWindowPagar treats "3" and "4" specially.
 */
private var tipoPagamento: String? = null

/**
 * Screen where the user chooses between scanning, typing or a no-bill lookup; every path ends by
 * starting another activity with "tipoPagamento" as an extra.
 */
class EscolherComoPagar : AppCompatActivity() {

    private val TAG = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_escolher_como_pagar)
        // The double-bang throws if the theme provides no action bar.
        supportActionBar!!.hide()

        apiManager = ApiManager(this)

        // May be null when nothing was stored, and the double-bang uses below then throw a
        // NullPointerException.
        tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")

        // Any non-blank value opens the no-bill dialog right away, and the key is cleared through
        // limparDadoShared before the dialog opens.
        val isConsulta = DadosGlobais.init(this).getDadoShared("isConsulta")
        if(!isConsulta.isNullOrBlank()) {
            DadosGlobais.init(this).limparDadoShared("isConsulta")
            openDialogPagarSemFatura(this, tipoPagamento!!)
        }

        findViewById<Button>(R.id.btnLerCodBar).setOnClickListener {
            LogManager.log("btnLerCodBar", TAG, applicationContext)

            // Scanning happens in LerCodigoDeBarras; only the payment type is forwarded.
            val intent = Intent(this, LerCodigoDeBarras::class.java)
            intent.putExtra("tipoPagamento", tipoPagamento!!)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btnDigitarCodBar).setOnClickListener {
            LogManager.log("btnDigitarCodBar", TAG, applicationContext)

            // Typing first asks the bill type, because utility bills and bank slips use different
            // entry layouts and lengths.
            showBoletoTypeDialog(this, tipoPagamento!!)
        }

        findViewById<Button>(R.id.btnPagarSemFatura).setOnClickListener {
            LogManager.log("btnPagarSemFatura", TAG, applicationContext)

            openDialogPagarSemFatura(this, tipoPagamento!!)
        }

    }

    /**
     * The positive button leads to the four-field 48-digit utility entry, and the negative button
     * leads to the single 47-digit bank slip entry.
     */
    private fun showBoletoTypeDialog(escolherComoPagar: EscolherComoPagar, tipoPagamento: String) {
        val builder = AlertDialog.Builder(escolherComoPagar)
        builder.setTitle("Escolha o tipo de boleto")
        builder.setMessage("Selecione o tipo de boleto que deseja pagar.")

        builder.setPositiveButton("Conta de Consumo") { dialog, _ ->
            dialog.dismiss()
            openDialogComoPagar(escolherComoPagar, tipoPagamento)
        }

        builder.setNegativeButton("Boleto de Cobrança") { dialog, _ ->
            dialog.dismiss()
            showCodigoBarrasDialog(escolherComoPagar, tipoPagamento)
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Single-field entry that accepts only digits, formats them as the user types and continues
     * only with exactly 47 digits.
     */
    private fun showCodigoBarrasDialog(escolherComoPagar: EscolherComoPagar, tipoPagamento: String) {
        val dialogView = LayoutInflater.from(escolherComoPagar).inflate(R.layout.dialog_codigo_barras, null)
        val dialog = BottomSheetDialog(escolherComoPagar)

        // Configurando os elementos do layout
        val editTextCodigoBarras = dialogView.findViewById<EditText>(R.id.editTextCodigoBarras)
        val buttonCancelar = dialogView.findViewById<Button>(R.id.buttonCancelar)
        val buttonContinuar = dialogView.findViewById<Button>(R.id.buttonContinuar)

        // A space follows the digit at each zero-based index in SPACE_POSITIONS, so a full entry
        // reads as groups of 5,5,5,6,5,6,1,14 digits: 47 digits plus 7 spaces, 54 characters.
        val TOTAL_DIGITS = 47
        val SPACE_POSITIONS = setOf(4, 9, 14, 20, 25, 31, 32)

        // setText inside afterTextChanged fires the watcher again, and this flag makes that nested
        // call return at once.
        var isUpdating = false

        editTextCodigoBarras.addTextChangedListener(object : TextWatcher {
            // Text and cursor captured before each edit so the cursor can be moved by the length
            // change afterwards.
            private var oldText = ""
            private var oldCursorPosition = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                oldText = s?.toString() ?: ""
                oldCursorPosition = editTextCodigoBarras.selectionStart
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isUpdating) return
                isUpdating = true

                // Pasted text with dots, dashes or letters is reduced to its digits and cut to 47.
                val rawText = s.toString().replace(Regex("[^0-9]"), "").take(TOTAL_DIGITS)
                val formatted = StringBuilder()

                for (i in rawText.indices) {
                    formatted.append(rawText[i])
                    // The space comes right after the digit, so typing the fifth digit already
                    // shows a trailing space, for example "12345 ".
                    if (i in SPACE_POSITIONS) formatted.append(" ")
                }

                val newText = formatted.toString()
                // When formatting leaves the text as it already is, or a deletion removed only a
                // space, nothing is rewritten, which also keeps the cursor where the user left it.
                if (newText == s.toString() || (newText == oldText && s.toString().length < oldText.length)) {
                    isUpdating = false
                    return
                }

                editTextCodigoBarras.setText(newText)

                // Corrige a posição do cursor
                val diff = newText.length - oldText.length
                // Example: oldText "1234" with the cursor at 4, typing "5" gives newText "12345 "
                // of length 6, so diff is 2 and the cursor lands at 6, after the new space; the
                // result is clamped to 0 through the text length.
                val newCursor = (oldCursorPosition + diff).coerceAtLeast(0).coerceAtMost(newText.length)

                editTextCodigoBarras.setSelection(newCursor)
                isUpdating = false
            }
        })

        buttonCancelar.setOnClickListener {
            dialog.dismiss()
        }

        buttonContinuar.setOnClickListener {
            // Spaces are formatting only; the toast reports how many digits were actually entered.
            val codigoDigitado = editTextCodigoBarras.text.toString().replace(" ", "")
            if (codigoDigitado.length != TOTAL_DIGITS) {
                Toast.makeText(escolherComoPagar, "Código de barras inválido! (${codigoDigitado.length})", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                gotoWindowPagar(escolherComoPagar, codigoDigitado, tipoPagamento)
            }
        }

        // Back and outside touches do not close the sheet, so only Cancelar or a valid Continuar
        // dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Requested with SHOW_IMPLICIT, so the input method may decline to show the keyboard.
     */
    fun abrirTeclado(editText: EditText) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    fun fecharTeclado() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentFocus?.let { view ->
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Utility bill entry split over four EditTexts that are concatenated and must total 48
     * characters.
     */
    private fun openDialogComoPagar(escolherComoPagar: EscolherComoPagar, tipoPagamento: String) {
        // custom layout para o bottomSheetDialog digitação de codigo de barras
        val inflater = escolherComoPagar.layoutInflater
        val viewLayout = inflater.inflate(R.layout.dialog_digitar_codbar, null)
        val bottomSheetDialog = BottomSheetDialog(escolherComoPagar)

        val digitarCodbar1 = viewLayout.findViewById<EditText>(R.id.digitarCodbar1)

        val digitarCodbar2 = viewLayout.findViewById<EditText>(R.id.digitarCodbar2)
        val digitarCodbar3 = viewLayout.findViewById<EditText>(R.id.digitarCodbar3)
        val digitarCodbar4 = viewLayout.findViewById<EditText>(R.id.digitarCodbar4)
        val digitarCodbarList: List<EditText> = listOf(digitarCodbar1, digitarCodbar2, digitarCodbar3, digitarCodbar4)

        viewLayout.findViewById<Button>(R.id.digitarCodbarDialogContinuar).setOnClickListener {
            // Starting with an empty string makes the plus signs build a String from the four
            // Editable values.
            val linhaDigitavel = "" + digitarCodbar1.text + digitarCodbar2.text + digitarCodbar3.text + digitarCodbar4.text

            // A wrong length shows an alert and leaves the sheet open with its contents.
            if (linhaDigitavel.length != 48) {
                val adb = AlertDialog.Builder(escolherComoPagar)
                adb.setTitle("Ops!")
                adb.setMessage("O código de barras não está correto.")
                adb.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                val alertDialog: AlertDialog = adb.create()
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.show()

            } else {
                bottomSheetDialog.dismiss()
                gotoWindowPagar(escolherComoPagar, linhaDigitavel, tipoPagamento)
            }
        }

        digitarCodbar1.requestFocus()
        escolherComoPagar.abrirTeclado(digitarCodbar1)

        // Each watcher captures its own index i, which is used to tell the last field apart and to
        // move focus to field i + 1.
        for (i in digitarCodbarList.indices) {
            digitarCodbarList[i].addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val barras = s.toString()

                    // Last field: once it holds 12 characters, it is checked with
                    // validaCodBarUnique against the third character of the first field, and the
                    // result enables or disables Continuar; a pass also hides the keyboard.
                    if (i == 3 && barras.length == 12 && digitarCodbarList[0].text.length > 2) {
                        val validaCodBar =
                            BarcodeFunctions.validaCodBarUnique(barras, digitarCodbarList[0].text[2].toString())
                        if (validaCodBar) {
                            viewLayout.findViewById<Button>(R.id.digitarCodbarDialogContinuar).isEnabled = true
                            escolherComoPagar.fecharTeclado()

                        } else {
                            digitarCodbarList[i].error = "Erro de validação"
                            viewLayout.findViewById<Button>(R.id.digitarCodbarDialogContinuar).isEnabled = false
                        }
                    }

                    // Fields 0 to 2: a 12-character block checked by validaCodBarUnique enables
                    // and focuses the next field; a failure marks this field and disables
                    // Continuar.
                    if (barras.length == 12 && i < digitarCodbarList.lastIndex) {

                        try {
                            // Reading text[2] throws when the first field has fewer than three
                            // characters, and the catch below only logs it.
                            Log.i("afterTextChanged", "${barras.length} - $barras - ${digitarCodbarList[0].text[2]} - " +
                                    "${BarcodeFunctions.validaCodBarUnique(barras, digitarCodbarList[0].text[2].toString())}")

                            val validaCodBar = BarcodeFunctions.validaCodBarUnique(barras,
                                digitarCodbarList[0].text[2].toString())

                            if (validaCodBar) {
                                digitarCodbarList[i + 1].isEnabled = true
                                digitarCodbarList[i + 1].requestFocus()
                                escolherComoPagar.abrirTeclado(digitarCodbarList[i + 1])

                            } else {
                                digitarCodbarList[i].error = "Erro de validação"
                                viewLayout.findViewById<Button>(R.id.digitarCodbarDialogContinuar).isEnabled = false
                            }

                        } catch (e: Exception) {
                            Log.i("afterTextChanged E", "deu merda: ${e.message}")
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val barras = s.toString()

                    // The same block check as afterTextChanged, run from the earlier callback, so
                    // fields 0 to 2 are validated in both.
                    if (barras.length == 12 && i < digitarCodbarList.lastIndex) {

                        try {
                            Log.i("onTextChanged[0]", "${barras.length} - $barras - ${digitarCodbarList[0].text[2]}")

                            val validaCodBar = BarcodeFunctions.validaCodBarUnique(barras,
                                digitarCodbarList[0].text[2].toString())
                            Log.i("onTextChanged[1]", validaCodBar.toString())

                            if (validaCodBar) {
                                digitarCodbarList[i + 1].isEnabled = true
                                digitarCodbarList[i + 1].requestFocus()
                                escolherComoPagar.abrirTeclado(digitarCodbarList[i + 1])

                            } else {
                                digitarCodbarList[i].error = "Erro de validação"
                                viewLayout.findViewById<Button>(R.id.digitarCodbarDialogContinuar).isEnabled = false
                            }

                        } catch (e: Exception) {
                            Log.i("onTextChanged[1]", e.message.toString())
                        }
                    }
                }

            })
        }

        viewLayout.findViewById<Button>(R.id.digitarCodbarDialogCancelar).setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        // Only the Cancelar button or a valid Continuar close this sheet.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setContentView(viewLayout)
        bottomSheetDialog.show()
    }

    /**
     * Example: a code starting with "8" is sent as typed, to PagarComPix when the type is "4"; a
     * code starting with another digit is converted by linhaDigitavelParaCodigoBarras and sent to
     * PixBoleto for "4". Type "3" always goes to PagarComDinheiro.
     */
    private fun gotoWindowPagar(escolherComoPagar: EscolherComoPagar, strCodbar: String, tipoPagamento: String) {
        LogManager.log("CODBAR DIGITADO: $strCodbar", TAG, applicationContext)

        var strLinhaDigitadaConvertidaParaCodigoBarras = strCodbar

        // Código de barras começa com "8" para contas de consumo
        val intent = if (strCodbar.startsWith("8")) {
            when (tipoPagamento) {
                "3" -> Intent(escolherComoPagar, PagarComDinheiro::class.java)
                "4" -> Intent(escolherComoPagar, PagarComPix::class.java)
                else -> Intent(escolherComoPagar, CodigoDeBarrasLido::class.java)
            }

        } else {
            strLinhaDigitadaConvertidaParaCodigoBarras = BarcodeFunctions.linhaDigitavelParaCodigoBarras(strCodbar)
            when (tipoPagamento) {
                "3" -> Intent(escolherComoPagar, PagarComDinheiro::class.java)
                "4" -> Intent(escolherComoPagar, PixBoleto::class.java)
                else -> Intent(escolherComoPagar, BoletoCD::class.java)
            }
        }

        // Holds the typed utility code, or the converted barcode for any other code.
        intent.putExtra("barCode", strLinhaDigitadaConvertidaParaCodigoBarras)
        intent.putExtra("tipoPagamento", tipoPagamento)
        escolherComoPagar.startActivity(intent)
    }

    /**
     * One bottom sheet whose FrameLayout swaps between a chooser view, a CPF-only form and a CPF
     * plus matrícula form.
     */
    private fun openDialogPagarSemFatura(escolherComoPagar: EscolherComoPagar, tipoPagamento: String) {
        val inflater = escolherComoPagar.layoutInflater
        val viewLayout = inflater.inflate(R.layout.dialog_semfatura, null)
        val bottomSheetDialog = BottomSheetDialog(escolherComoPagar)

        val placeHolder = viewLayout.findViewById<FrameLayout>(R.id.escolherFrameLayout)
        val escolherView = LayoutInflater.from(escolherComoPagar).inflate(R.layout.dialog_semfatura_escolher,
            placeHolder, false)

        // The placeholder always holds one child, so each choice replaces the previous view
        // instead of stacking.
        placeHolder.removeAllViews()
        placeHolder.addView(escolherView)

        // Consulta por CPF
        escolherView.findViewById<ImageView>(R.id.imageEscolherLigga).setOnClickListener {
            val liggaView = LayoutInflater.from(escolherComoPagar).
                inflate(R.layout.dialog_semfatura_ligga, placeHolder, false)

            placeHolder.removeAllViews()
            placeHolder.addView(liggaView)

            // Prefilled from the stored "cpf" after removerPontos.
            liggaView.findViewById<TextView>(R.id.semFaturaLiggaCpf).text = CPFUtil.removerPontos(
                DadosGlobais.init(escolherComoPagar).getDadoShared("cpf").toString())

            liggaView.findViewById<Button>(R.id.btnSemFaturaConsultaLigga).setOnClickListener {
                val inputLiggaCpf = liggaView.findViewById<TextView>(R.id.semFaturaLiggaCpf).text

                // An empty field does nothing; otherwise the CPF is stored under
                // "consultaLiggaCpf" and ConsultaFaturaLigga is opened with the payment type.
                if (inputLiggaCpf.isNotEmpty()) {
                    bottomSheetDialog.dismiss()

                    DadosGlobais.init(this).gravarDadoShared("consultaLiggaCpf", inputLiggaCpf.toString())

                    val intent = Intent(escolherComoPagar, ConsultaFaturaLigga::class.java)
                    intent.putExtra("tipoPagamento", tipoPagamento)
                    escolherComoPagar.startActivity(intent)
                }
            }
        }

        // Consulta por CPF e matrícula
        escolherView.findViewById<ImageView>(R.id.imageEscolherCesan).setOnClickListener {
            val cesanView = LayoutInflater.from(escolherComoPagar).
                inflate(R.layout.dialog_semfatura_cesan, placeHolder, false)

            placeHolder.removeAllViews()
            placeHolder.addView(cesanView)

            // SE TEM PREFERENCIA SALVA, MANDA
            var varCpf = DadosGlobais.init(escolherComoPagar).getDadoShared("consultaCesanCpf")
            if(!varCpf.isNullOrEmpty()) {
                cesanView.findViewById<TextView>(R.id.semFaturaCesanCpf).text = DadosGlobais.init(escolherComoPagar).
                    getDadoShared("consultaCesanCpf")

                cesanView.findViewById<TextView>(R.id.semFaturaCesanMatricula).text = DadosGlobais.init(escolherComoPagar).
                    getDadoShared("consultaCesanMatricula")

            } else {
                cesanView.findViewById<TextView>(R.id.semFaturaCesanCpf).text = CPFUtil.removerPontos(
                    DadosGlobais.init(escolherComoPagar).getDadoShared("cpf").toString())
            }

            cesanView.findViewById<Button>(R.id.btnSemFaturaConsultaCesan).setOnClickListener {
                val inputCesanCpf = cesanView.findViewById<TextView>(R.id.semFaturaCesanCpf).text
                val inputCesanMatricula = cesanView.findViewById<TextView>(R.id.semFaturaCesanMatricula).text

                // Both fields are required, and the top-level view references are set here because
                // consultarFaturasCesan and its callbacks change them.
                if (inputCesanCpf.isNotEmpty() && inputCesanMatricula.isNotEmpty()) {
                    semFaturaCesanCpf = cesanView.findViewById(R.id.semFaturaCesanCpf)
                    semFaturaCesanMatricula = cesanView.findViewById(R.id.semFaturaCesanMatricula)
                    btnSemFaturaConsultaCesan = cesanView.findViewById(R.id.btnSemFaturaConsultaCesan)

                    consultarFaturasCesan(escolherComoPagar, inputCesanCpf, inputCesanMatricula)
                }
            }
        }

        viewLayout.findViewById<Button>(R.id.dialogSemFaturaCancelar).setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setContentView(viewLayout)
        bottomSheetDialog.show()
    }

    /**
     * Sends the CPF and matrícula to the Cesan API and, when the response contains a data array,
     * opens ListFaturasCesan with it.
     */
    private fun consultarFaturasCesan(escolherComoPagar: EscolherComoPagar, inputCesanCpf: CharSequence, inputCesanMatricula: CharSequence) {
        dialog = ProgressDialog(this)
        dialog!!.setTitle("")
        dialog!!.setMessage("Buscando...")
        dialog!!.setCancelable(false)
        dialog!!.show()

        // The form stays disabled during the request and is enabled again on a response without
        // data or after the error alert is confirmed.
        semFaturaCesanCpf.isEnabled = false
        semFaturaCesanMatricula.isEnabled = false
        btnSemFaturaConsultaCesan.isEnabled = false

        // The CPF goes in apiCallOptions and the matrícula in apiCallOptionsValue, along with
        // pax_serial.
        val jsonParams = JSONObject()
        jsonParams.put("apiCall", "apiCesan")
        jsonParams.put("apiCallOptions", inputCesanCpf)
        jsonParams.put("apiCallOptionsValue", inputCesanMatricula)
        jsonParams.put("serialPax", pax_serial)

        apiManager.consultaFaturaCesan(jsonParams, { response ->
            try {
                Log.i("consultarFaturasCesan", "Response: $response")
                // Success is decided only by message.data being a JSON array; optJSONObject and
                // optJSONArray return null instead of throwing when they are missing.
                val message = response.optJSONObject("message")
                val jaDados = message?.optJSONArray("data")

                if(jaDados != null) {
                    for (i in 0 until jaDados.length()) {
                        jaDados.getJSONObject(i)
                        dialog!!.dismiss()
                    }

                    // GRAVA CPF E MATRICULA PRA PROXIMA CONSULTA
                    DadosGlobais.init(this).gravarDadoShared("consultaCesanCpf", inputCesanCpf.toString())
                    DadosGlobais.init(this).gravarDadoShared("consultaCesanMatricula", inputCesanMatricula.toString())

                    val intent = Intent(escolherComoPagar, ListFaturasCesan::class.java)
                    intent.putExtra("tipoPagamento", tipoPagamento)
                    // The array is passed as a JSON string in the "dados" extra.
                    intent.putExtra("dados", jaDados.toString())
                    escolherComoPagar.startActivity(intent)

                } else {
                    // No data array: the progress dialog closes and the form is enabled again
                    // without any message to the user.
                    Log.i("consultarFaturasCesan", "VAZIO")
                    dialog!!.dismiss()
                    semFaturaCesanCpf.isEnabled = true
                    semFaturaCesanMatricula.isEnabled = true
                    btnSemFaturaConsultaCesan.isEnabled = true
                }

            } catch (e: Exception) {
                Log.i("consultarFaturasCesan", "Exception ACC: $e")
                dialog!!.dismiss()
            }

        }, {error ->
            val statusCodeInt: Int = error.networkResponse?.statusCode ?: -1
            val data = error.networkResponse?.data ?: byteArrayOf()
            val dataV = String(data, Charsets.UTF_8)
            val jsonObject = try { JSONObject(dataV) } catch (e: Exception) { JSONObject() }
            dialog!!.dismiss()

            SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Ops")
                .setContentText(jsonObject.optString("message", "Não foi possível concluir a consulta."))
                .setConfirmText("Ok")
                .setConfirmClickListener { swiftDialog ->
                    swiftDialog.dismiss()
                    // Confirming the alert clears both fields and enables the form for a new
                    // attempt.
                    semFaturaCesanCpf.isEnabled = true
                    semFaturaCesanCpf.text = ""
                    semFaturaCesanMatricula.isEnabled = true
                    semFaturaCesanMatricula.text = ""
                    btnSemFaturaConsultaCesan.isEnabled = true
                }.show()
            Log.i("consultarFaturasCesan[]", "$statusCodeInt - $jsonObject")
        })
    }


}
