/*
 * Shows the final screen after a payment, where the receipt can be printed and the user can leave
 * with a confirmation. The "retorno" Intent extra is parsed once in onCreate, and the print
 * button's listener reuses that parsed object. Going home, by button or Back, clears six
 * shared-data keys through DadosGlobais and then restarts TipoPagamento in a cleared task.
 * Returning to EscolherComoPagar keeps those keys.
 */
package br.com.callanix.liggapay.p2.print

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.choices.EscolherComoPagar
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.logging.LogManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONObject

private const val TAG = "ImpressaoFinal"

class ImpressaoFinal : AppCompatActivity() {

    private var dialogSdk: BottomSheetDialog? = null
    private var dialogView: View? = null

    private var tipoPagamento: String? = null
    private var codBar: String? = null
    private var isBoleto: Boolean? = null

    private var retornoJson: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_impressao_final)
        supportActionBar!!.hide()
        LogManager.sendLogsToServer(applicationContext)

        tipoPagamento = intent.getStringExtra("tipoPagamento").toString()
        codBar = intent.getStringExtra("codBar")
        // Only the presence of the "isBoleto" extra counts, not its value, so an extra carrying
        // false still sets this to true.
        isBoleto = intent.hasExtra("isBoleto")
        val retorno = intent.getStringExtra("retorno")
        // The "retorno" extra must hold the text of a JSON object; if it is missing or malformed,
        // the constructor throws and onCreate does not finish.
        val jsonObj = JSONObject(retorno)

        // Each tap prints again from the same parsed object; isBoleto equal to true picks
        // printReciboBoleto, while false or null picks printRecibo.
        findViewById<Button>(R.id.buttonImpressaoFinal).setOnClickListener {
            Log.i("impressaoFinal", "INICIAR IMPRESSAO")
            if (isBoleto != true) {
                printRecibo(applicationContext, jsonObj, this)
            } else {
                printReciboBoleto(applicationContext, jsonObj, this)
            }
        }

        // A non-blank "isConsulta" value shows the return-to-consultation button; otherwise its
        // visibility stays as the layout sets it.
        val isConsulta = DadosGlobais.init(this).getDadoShared("isConsulta")

        if (!isConsulta.isNullOrBlank()){
            val btnVoltarConsulta = findViewById<View>(R.id.buttonImpressaoFinalVoltar)
            btnVoltarConsulta.visibility = View.VISIBLE

        }

        findViewById<Button>(R.id.buttonImpressaoFinalVoltar).setOnClickListener {
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Deseja voltar para tela de consulta?")

            builder.setPositiveButton("Sim") { dialog, _ ->
                dialog.dismiss()

                val intent = android.content.Intent(this, EscolherComoPagar::class.java)
                // CLEAR_TASK together with NEW_TASK discards the whole back stack, so
                // EscolherComoPagar starts alone; unlike the home path, no shared keys are cleared
                // here.
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }

            builder.setNegativeButton("Não") { dialog, _ ->
                dialog.dismiss()
            }

            val alert = builder.create()
            alert.show()
        }

        findViewById<Button>(R.id.buttonImpressaoFinalHome).setOnClickListener {


                val builder = AlertDialog.Builder(this)
                builder.setMessage("Deseja voltar para tela inicial?")

                builder.setPositiveButton("Sim") { dialog, _ ->
                    dialog.dismiss()

                    // Clearing these keys first means the next flow from TipoPagamento does not
                    // pick up the previous payment type, CPF, consultation data, "isConsulta" or
                    // "bandeira".
                    DadosGlobais.init(this)
                        .limparDadoShared("tipoPagamento")
                        .limparDadoShared("cpf")
                        .limparDadoShared("consultaCesanCpf")
                        .limparDadoShared("consultaCesanMatricula")
                        .limparDadoShared("isConsulta")
                        .limparDadoShared("bandeira")

                    val intent = android.content.Intent(this, TipoPagamento::class.java)
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                }

                builder.setNegativeButton("Não") { dialog, _ ->
                    dialog.dismiss()
                }

                val alert = builder.create()
                alert.show()

        }

    }

    /**
     * super is not called, so Back never closes the screen directly; "Não" keeps the user here,
     * and "Sim" runs the same reset and restart as the home button.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Deseja voltar para tela inicial?")

        builder.setPositiveButton("Sim") { dialog, _ ->
            dialog.dismiss()

            DadosGlobais.init(this)
                .limparDadoShared("tipoPagamento")
                .limparDadoShared("cpf")
                .limparDadoShared("consultaCesanCpf")
                .limparDadoShared("consultaCesanMatricula")
                .limparDadoShared("isConsulta")
                .limparDadoShared("bandeira")

            val intent = android.content.Intent(this, TipoPagamento::class.java)
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

        builder.setNegativeButton("Não") { dialog, _ ->
            dialog.dismiss()
        }

        val alert = builder.create()
        alert.show()
    }

}
