/*
 * Shows the logs screen. Its single button passes this activity to
 * LogManager.sendLogsToServerWithProgress, which sends the recorded logs to the server.
 */
package br.com.callanix.liggapay.p2.logs

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import br.com.callanix.liggapay.p2.R
import br.com.callanix.liggapay.p2.logging.LogManager

private const val LOG_TAG = "Logs"

class LogsActivity : AppCompatActivity() {

    private var textValue: String? = null
    private var isTransacting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logs)

        findViewById<Button>(R.id.buttonSendLogs).setOnClickListener {
            LogManager.sendLogsToServerWithProgress(this)
        }
    }
}
