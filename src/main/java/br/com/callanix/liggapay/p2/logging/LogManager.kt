package br.com.callanix.liggapay.p2.logging

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import br.com.callanix.liggapay.p2.data.ApiManager
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object LogManager {

    private const val LOG_FILE_NAME = "pcpaylogs.dmp" // Nome fixo para o arquivo de logs
    private val logs = mutableListOf<String>()

    // Inicializa o gerenciador de logs carregando logs existentes
    fun initialize(context: Context) {
        // loadLogs adds to the list without clearing it first, so each call appends the file
        // contents again.
        loadLogs(context)
    }

    // Adiciona uma nova mensagem de log com tag
    fun log(message: String, tag: String = "GENERAL", context: Context) {
        // Example: log("start", context = ctx) stores "[GENERAL] <millis>: start".
        val logMessage = "[$tag] ${System.currentTimeMillis()}: $message"
        synchronized(logs) {
            logs.add(logMessage)
            saveLogs(context)
        }
    }

    // Retorna todos os logs acumulados
    fun getLogs(): List<String> = logs.toList()

    // Limpa todos os logs
    fun clearLogs(context: Context) {
        synchronized(logs) {
            logs.clear()
            saveLogs(context)
        }
    }

    // Remove do arquivo e da memória apenas os logs enviados
    private fun removeSentLogs(context: Context, sent: List<String>) {
        synchronized(logs) {
            sent.forEach { logs.remove(it) }
            saveLogs(context)
        }
    }

    // Carrega logs do arquivo
    private fun loadLogs(context: Context) {
        val file = File(context.filesDir, LOG_FILE_NAME)
        if (file.exists()) {
            BufferedReader(FileReader(file)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    // Each line becomes one entry, so a message that contained a newline comes
                    // back as several entries.
                    logs.add(line)
                    line = reader.readLine()
                }
            }
        }
    }

    // Salva logs no arquivo
    private fun saveLogs(context: Context) {
        val file = File(context.filesDir, LOG_FILE_NAME)
        // Callers hold the lock on logs. FileWriter without append truncates the file, so every
        // save rewrites it from the whole in-memory list.
        FileWriter(file).use { writer ->
            logs.forEach { writer.write(it + "\n") }
        }
    }

    suspend fun sendSingleLog(context: Context, logLine: String, apiManager: ApiManager): Boolean {
        // suspendCoroutine waits here until one of the two callbacks calls resume; a second resume
        // on the same continuation would throw IllegalStateException.
        return suspendCoroutine { continuation ->
            apiManager.sendLogsToServer(
                listOf(logLine), // Envia apenas um log por vez
                onSuccess = { response ->
                    Log.d("ApiManager", "Log enviado com sucesso: $response")
                    continuation.resume(true)
                },
                onError = { error ->
                    Log.e("ApiManager", "Erro ao enviar log: $error")
                    continuation.resume(false)
                }
            )
        }
    }

    fun sendLogsToServerWithProgress(context: Context) {
        // This returns early on an empty list, so the dialog never gets max = 0.
        val pending = synchronized(logs) { logs.toList() }
        if (pending.isEmpty()) {
            Toast.makeText(context, "Nenhum log para enviar", Toast.LENGTH_SHORT).show()
            return
        }

        val apiManager = ApiManager(context)
        val progressDialog = ProgressDialog(context).apply {
            setTitle("Enviando logs")
            setMessage("Enviando log 1 de ${pending.size}...")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            max = pending.size
            isIndeterminate = false
            setCancelable(false)
            show()
        }

        CoroutineScope(Dispatchers.IO).launch {
            var successfullySent = 0

            // Lines go out one at a time, and each waits for the previous result. The progress
            // counts attempts, not successes.
            pending.forEachIndexed { index, logLine ->
                val success = sendSingleLog(context, logLine, apiManager)
                if (success) {
                    successfullySent++
                }

                withContext(Dispatchers.Main) {
                    progressDialog.progress = index + 1
                    progressDialog.setMessage("Enviando log ${index + 1} de ${pending.size}...")
                }
            }

            withContext(Dispatchers.Main) {
                progressDialog.dismiss()
                // The sent lines are removed only when every line was accepted; a single failure keeps
                // all of them, including ones already sent.
                if (successfullySent == pending.size) {
                    Toast.makeText(context, "Todos os logs enviados com sucesso!", Toast.LENGTH_SHORT).show()
                    removeSentLogs(context, pending)
                } else {
                    Toast.makeText(context, "Alguns logs não foram enviados.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Envia logs para o servidor
    fun sendLogsToServer(context: Context) {
        val apiManager = ApiManager(context)
        val pending = synchronized(logs) { logs.toList() }
        apiManager.sendLogsToServer(
            pending,
            onSuccess = { response ->
                Log.d("ApiManager", "Logs enviados com sucesso: $response")
                removeSentLogs(context, pending) // Remove os logs enviados após envio bem-sucedido
            },
            onError = { error ->
                Log.e("ApiManager", "Erro ao enviar logs: $error")
            }
        )
    }
}
