/*
 * Collects the card brand and the CPF before the payment method is chosen. The brand comes from a
 * toggle group, whose listener recolours the button and stores its label in the local
 * cartaoSeleted captured by the click handler. The advance button checks three things in order: a
 * brand was picked, the CPF is not empty, and CPFUtil accepts it. Only when all three pass does it
 * write "cpf" and "bandeira" to shared data and open EscolherComoPagar.
 */
package br.com.callanix.liggapay.p2.choices

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.commons.CPFUtil
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.commons.Mask
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

private val TAG = "DigitarCpf"

class DigitarCpf : AppCompatActivity() {
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digitar_cpf)
        supportActionBar!!.hide()

        DadosGlobais.init(this).debugChaves()

        // An empty string means no brand is chosen, and the advance check relies on exactly that
        // value.
        var cartaoSeleted = ""
        val tipoPagamento = DadosGlobais.init(this).getDadoShared("tipoPagamento")
        Log.i("tipoPagamento", tipoPagamento.toString())
        val toggleGroup = findViewById<MaterialButtonToggleGroup>(R.id.botoesCartao)
        // A checked button turns orange with white text and its label is recorded. An unchecked
        // one only gets its background set back to black, and cartaoSeleted keeps the last
        // recorded label.
        toggleGroup.addOnButtonCheckedListener { group, checkedId, isChecked ->
            if (isChecked) {
                val selectedButton = findViewById<MaterialButton>(checkedId)
                selectedButton.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.laranja_ligga
                    )
                )
                selectedButton.setTextColor(ContextCompat.getColor(this, R.color.white))
                cartaoSeleted = selectedButton.text.toString()
            } else {
                val deselectedButton = findViewById<MaterialButton>(checkedId)
                deselectedButton.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
            }
        }

// Obtém a máscara para o campo de texto CPF
        val textEditCpf = findViewById<EditText>(R.id.campoCpf)
        // The pattern is applied as the user types, and the field text validated and saved below
        // is read as displayed.
        val mask = Mask.mask("###.###.###-##", textEditCpf)
        textEditCpf.addTextChangedListener(mask)

// Define o clique do botão avançar
        val btnCpfAvancar = findViewById<Button>(R.id.buttonCpfAvancar)
        btnCpfAvancar.setOnClickListener {
            if (cartaoSeleted == "") {
                val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                pDialog.titleText = "Oops..."
                pDialog.contentText = "É necessário escolher a bandeira do seu cartão!"
                pDialog.show()
            } else {
                // return@setOnClickListener leaves only the lambda, so the screen stays with the
                // error shown on the field.
                if (textEditCpf.text.length == 0) {
                    textEditCpf.error = "É necessário digitar seu CPF!"
                    return@setOnClickListener
                }
                if (textEditCpf.text.length > 0 && !CPFUtil.ValidateCPF(textEditCpf.text.toString())) {
                    val pDialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    pDialog.titleText = "Oops..."
                    pDialog.contentText = "O CPF digitado é inválido!"
                    pDialog.show()
                    // An invalid CPF clears the field and refocuses it so the user retypes from
                    // scratch.
                    textEditCpf.setText("")
                    textEditCpf.requestFocus()
                } else {
                    // Grava os dados para uso posterior
                    DadosGlobais.init(this).gravarDadoShared("cpf", textEditCpf.text.toString())
                    DadosGlobais.init(this).gravarDadoShared("bandeira", cartaoSeleted)
                    startActivity(Intent(this, EscolherComoPagar::class.java))
                }
            }
        }
    }
}
