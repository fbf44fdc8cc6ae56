@file:JvmName("EscolherComoPagarKt")

package br.com.callanix.liggapay.p2.choices

import android.app.ProgressDialog
import android.widget.Button
import android.widget.TextView
import br.com.callanix.liggapay.p2.data.ApiManager
import br.com.callanix.liggapay.p2.data.FaturaCesan
import java.util.ArrayList

/**
 * File-level state, visible across the package. The lateinit views throw if read before they are
 * assigned.
 */
lateinit var btnSemFaturaConsultaCesan: Button
lateinit var semFaturaCesanMatricula: TextView
lateinit var semFaturaCesanCpf: TextView
/**
 * Starts empty, so reads before any load see no invoices.
 */
var faturasCesan : List<FaturaCesan> = ArrayList()
internal var apiManager: ApiManager? = null
internal var dialog: ProgressDialog? = null
internal var tipoPagamento: String? = null
