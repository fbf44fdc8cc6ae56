/*
 * Callback that receives the installment JSON object the user picked.
 */
package br.com.callanix.liggapay.p2.boleto

import org.json.JSONException
import org.json.JSONObject

interface ParcelaSelectionListener {
    @Throws(JSONException::class)
    fun onParcelaSelected(parcela: JSONObject)
}
