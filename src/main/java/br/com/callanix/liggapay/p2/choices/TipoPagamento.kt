/*
 * Lets the user pick a payment type, with the Pix, debit and credit buttons hidden when their
 * shared flag reads "0". Credit ("1") and debit ("2") go straight to DigitarCpf. Cash ("3") and
 * Pix ("4") first open a bottom sheet asking for an optional CPF, and then sendWithType opens
 * EscolherComoPagar. Every path writes the chosen code to the shared "tipoPagamento" key in
 * DadosGlobais and also passes it as an intent extra of the same name.
 */
package br.com.callanix.liggapay.p2.choices

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.commons.CPFUtil
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.commons.Mask
import br.com.callanix.liggapay.p2.logging.LogManager
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialog

class TipoPagamento : AppCompatActivity() {

    private val TAG = javaClass.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tipo_pagamento)

        // This is the cash button, and no flag is checked for it, so it is always shown.
        val myButton: Button =  findViewById(R.id.buttonDinheiroAvancar)
        supportActionBar!!.hide()

        DadosGlobais.init(this).debugChaves()

        // Only an exact "0" hides a button; any other value, including null, leaves it visible.
        if (DadosGlobais.init(this).getDadoShared("isPix") == "0"){
            // This local shadows the outer myButton, which still refers to the cash button wired
            // up below.
            val myButton: Button =  findViewById(R.id.buttonPixAvancar)
            myButton.visibility = View.GONE
        }

        if (DadosGlobais.init(this).getDadoShared("isDebito") == "0"){
            val myButton: Button =  findViewById(R.id.buttonDebitoAvancar)
            myButton.visibility = View.GONE
        }

        if (DadosGlobais.init(this).getDadoShared("isCredito") == "0"){
            val myButton: Button =  findViewById(R.id.buttonCreditoAvancar)
            myButton.visibility = View.GONE
        }

        myButton.setOnClickListener {
            openDialog(this, "3")
        }

        findViewById<Button>(R.id.buttonPixAvancar).setOnClickListener {
            openDialog(this, "4")
        }

        findViewById<Button>(R.id.buttonCreditoAvancar).setOnClickListener {
            LogManager.log("buttonCreditoAvancar", TAG, applicationContext)
            // Credit and debit skip the CPF sheet, so any CPF already stored in shared data is
            // left as it was.
            DadosGlobais.init(this).gravarDadoShared("tipoPagamento", "1")
            val intent = Intent(this, DigitarCpf::class.java)
            intent.putExtra("tipoPagamento", "1")
            startActivity(intent)
        }

        findViewById<Button>(R.id.buttonDebitoAvancar).setOnClickListener {
            LogManager.log("buttonDebitoAvancar", TAG, applicationContext)
            DadosGlobais.init(this).gravarDadoShared("tipoPagamento", "2")
            val intent = Intent(this, DigitarCpf::class.java)
            intent.putExtra("tipoPagamento", "2")
            startActivity(intent)

        }

    }


    /**
     * Builds and shows the CPF bottom sheet; pType is only carried through to sendWithType once
     * Continuar is accepted.
     */
    private fun openDialog(activity: TipoPagamento, pType: String) {
        val inflater = activity.layoutInflater
        val sheetView: View = inflater.inflate(R.layout.dialogcpf, null)

        val etCpf = sheetView.findViewById<EditText>(R.id.dialogCpf)

        // The mask inserts dots and a dash, so both the validated text and the stored CPF include
        // them, e.g. "123.456.789-09".
        etCpf.addTextChangedListener(Mask.mask("###.###.###-##", etCpf)) // aplica a máscara

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the soft keyboard open before the sheet is shown, so the user can type the CPF at
        // once.
        imm!!.toggleSoftInput(InputMethodManager.SHOW_FORCED,0)
        etCpf.requestFocus()

        val mBottomSheetDialog = BottomSheetDialog(activity)

        val continuarBtn: Button = sheetView.findViewById(R.id.dialogContinuar)
        val cancelarBtn: Button = sheetView.findViewById(R.id.dialogCancelar)

        continuarBtn.setOnClickListener {


            val cpfAux: String = etCpf.text.toString()
            // An empty field skips validation and proceeds, storing an empty "cpf"; only a
            // non-empty value that fails CPFUtil.ValidateCPF is rejected.
            if (cpfAux.length > 0 && (!CPFUtil.ValidateCPF(etCpf.text.toString()))){
                SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("O CPF digitado é inválido!")
                    .show()
                // Clears the field and leaves the sheet open, so the user can retry without
                // reopening it.
                etCpf.setText("")
                etCpf.requestFocus()
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                Log.i("TipoPagamento", "Cpf digitado: ${etCpf.text}")

            } else {
                Log.i("TipoPagamento", "PASSOU???")
                LogManager.log("tipoPagamento: $pType", TAG, applicationContext)
                // Logs only whether a CPF was entered, not its digits.
                LogManager.log("cpf informado: ${etCpf.text.isNotEmpty()}", TAG, applicationContext)
                DadosGlobais.init(activity).gravarDadoShared("cpf", etCpf.text.toString())
                Log.i("TipoPagamento", "CPF RECUPERADO: ${DadosGlobais.init(activity).getDadoShared("cpf")?.isNotEmpty()}")
                mBottomSheetDialog.dismiss()
                sendWithType(activity, pType)
            }
        }

        cancelarBtn.setOnClickListener {
            mBottomSheetDialog.dismiss()
        }
        // With cancelable off, back and outside taps do nothing; only Cancelar or an accepted
        // Continuar closes the sheet.
        mBottomSheetDialog.setCancelable(false)
        mBottomSheetDialog.setContentView(sheetView)
        mBottomSheetDialog.show()
    }

    /**
     * Stores the type before starting EscolherComoPagar, so the next screen can read it from
     * shared data or from the extra.
     */
    private fun sendWithType(context: Context, pType: String) {
        Log.i("TipoPagamento", "tipoPagamento: $pType")
        DadosGlobais.init(context).gravarDadoShared("tipoPagamento", pType)
         val intent = Intent(context, EscolherComoPagar::class.java)
         intent.putExtra("tipoPagamento", pType)
         context.startActivity(intent)
    }

}
