/*
 * Shows a notice screen. Its Voltar button clears the shared data in DadosGlobais and restarts the
 * flow at TipoPagamento as a fresh task.
 */
package br.com.callanix.liggapay.p2.pane

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.DadosGlobais

class Pane : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pane)

        findViewById<Button>(R.id.btnPaneVoltar).setOnClickListener {
            DadosGlobais.limparTudo()
            val intent = Intent(applicationContext, TipoPagamento::class.java)
            // CLEAR_TASK together with NEW_TASK empties the existing task before TipoPagamento
            // starts, so Back cannot return to the old screens.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            startActivity(intent)
            // Also closes this screen and the ones below it that share its affinity.
            finishAffinity()
        }
    }
}
