package br.com.callanix.liggapay.p2.commons

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Máscara de digitação: cada "#" do padrão recebe um dígito e os outros caracteres são inseridos
 * entre eles, ex. "###.###.###-##" mostra 12345678909 como 123.456.789-09. O texto não passa do
 * tamanho do padrão.
 */
object Mask {

    fun mask(mask: String, editText: EditText): TextWatcher {
        return object : TextWatcher {
            private var isUpdating = false

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isUpdating) return
                val digitos = s.toString().replace(Regex("[^0-9]"), "")
                val formatado = StringBuilder()
                var i = 0
                for (m in mask) {
                    if (i >= digitos.length) break
                    if (m == '#') {
                        formatado.append(digitos[i])
                        i++
                    } else {
                        formatado.append(m)
                    }
                }
                isUpdating = true
                editText.setText(formatado.toString())
                editText.setSelection(formatado.length)
                isUpdating = false
            }
        }
    }
}
