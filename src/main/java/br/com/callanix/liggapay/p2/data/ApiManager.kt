package br.com.callanix.liggapay.p2.data

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONArray
import org.json.JSONObject

/**
 * Chamadas HTTP à API de pagamentos. O endereço base vem da propriedade "liggapay.api.url".
 * As respostas chegam na thread principal.
 */
class ApiManager(context: Context) {

    companion object {
        /** Uma fila por aplicação. */
        private var queue: Pair<Context, RequestQueue>? = null

        val baseUrl: String
            get() = System.getProperty("liggapay.api.url", "http://localhost:8090/").trimEnd('/') + "/"
    }

    private val requestQueue: RequestQueue = queue?.takeIf { it.first === context.applicationContext }?.second
        ?: Volley.newRequestQueue(context.applicationContext, HurlStack()).also { queue?.second?.stop(); queue = context.applicationContext to it }

    private fun post(
        path: String,
        body: JSONObject,
        ok: (JSONObject) -> Unit,
        err: (VolleyError) -> Unit,
        bearer: String? = null
    ) {
        val request = object : JsonObjectRequest(Request.Method.POST, baseUrl + path, body, { ok(it) }, { err(it) }) {
            override fun getHeaders(): MutableMap<String, String> =
                if (bearer == null) mutableMapOf() else mutableMapOf("Authorization" to "Bearer $bearer")
        }
        // Pagamentos não são reenviados por timeout: um segundo POST gravaria outro pagamento.
        request.retryPolicy = DefaultRetryPolicy(30000, 0, 1f)
        requestQueue.add(request)
    }

    fun sendLogsToServer(logs: List<String>, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit) {
        val body = JSONObject().put("serialPax", pax_serial).put("logs", JSONArray(logs))
        post("logs", body, onSuccess, onError)
    }

    fun consultaFaturaLigga(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("consulta", body, ok, err)

    fun consultaFaturaCesan(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("consulta", body, ok, err)

    /**
     * Comprovantes já emitidos por este terminal, para reimpressão.
     */
    fun consultaComprovantes(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("consulta", body, ok, err)

    /**
     * Consulta do boleto. Sem token, pede um antes com as credenciais do terminal.
     */
    fun enviarPostComBearer(bearer: String, body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) {
        if (bearer.isNotBlank()) {
            // Token recusado (ex. servidor reiniciado): pede outro e reenvia uma vez.
            post("boleto", body, ok, { erro ->
                if (erro.networkResponse?.statusCode == 401) enviarPostComBearer("", body, ok, err) else err(erro)
            }, bearer)
            return
        }
        auth(JSONObject().put("username", API_USERNAME).put("password", API_PASSWORD), { resposta ->
            pax_auth = resposta.optString("access_token")
            post("boleto", body, ok, err, pax_auth)
        }, err)
    }

    fun enviarPagamentoBoleto(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("pagamentoBoleto", body, ok, err)

    fun auth(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("auth", body, ok, err)

    fun checkCodbar(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("checkCodbar", body, ok, err)

    /**
     * O erro chega como texto: a mensagem do servidor, ou a falha de rede.
     */
    fun pagarCash(body: JSONObject, ok: (JSONObject) -> Unit, err: (String) -> Unit) =
        post("pagarCash", body, ok, { erro ->
            val texto = erro.networkResponse?.data?.let { String(it, Charsets.UTF_8) }
            err(texto?.let { runCatching { JSONObject(it).getString("message") }.getOrNull() }
                ?: "Falha de comunicação, tente novamente.")
        })

    fun responsePax(body: JSONObject, ok: (JSONObject) -> Unit, err: (VolleyError) -> Unit) =
        post("responsePax", body, ok, err)
}
