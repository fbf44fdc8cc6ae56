/*
 * Tests for the start screen and the paths back to it: camera permission on launch, sending the
 * logs to the server, and leaving the Pane screen. Each test starts the activity under
 * Robolectric, works its buttons, and checks the dialogs, the next intent or the finishing state.
 */
package br.com.callanix.liggapay.p2

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.TextView
import br.com.callanix.liggapay.p2.choices.TipoPagamento
import br.com.callanix.liggapay.p2.commons.DadosGlobais
import br.com.callanix.liggapay.p2.logging.LogManager
import br.com.callanix.liggapay.p2.logs.LogsActivity
import br.com.callanix.liggapay.p2.pane.Pane
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class InicioTest : AppTeste() {

    @Test
    fun cameraPermitidaAbreAHome() {
        val main = inicio(cameraPermitida = true)
        // With the camera already granted, no permission request is made.
        assertNull(shadowOf(main).lastRequestedPermission)
        assertEquals("v1.0", main.findViewById<TextView>(R.id.mainTextVersion).text.toString())
        assertFalse(main.isFinishing)
    }

    @Test
    fun cameraNegadaFechaOApp() {
        val main = inicio(cameraPermitida = false)
        val pedido = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, pedido.requestedPermissions[0])
        // Robolectric does not answer permission requests, so the denial is fed back by hand with
        // the request's own code.
        main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val aviso = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Permissão negada", shadowOf(aviso).title)
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        esperar { main.isFinishing }
    }

    @Test
    fun enviaOsLogsAoServidor() {
        val main = inicio()
        clicar(main, R.id.buttonWlReceberBoleto)
        // The earlier click gives the log an entry. The long press then opens the confirmation
        // that leads to the logs screen.
        main.findViewById<android.view.View>(R.id.imageView8).performLongClick()
        val confirma = ShadowAlertDialog.getLatestAlertDialog()
        clicar(confirma, R.id.buttonyes)
        val logs = seguir(main) as LogsActivity
        clicar(logs, R.id.buttonSendLogs)
        // The local logs are empty once the send has finished. The server log should then hold the
        // earlier click.
        esperar { LogManager.getLogs().isEmpty() }
        assertTrue(logsApi.readText().contains("buttonWlReceberBoleto"))
    }

    @Test
    fun paneVoltaAoInicioLimpandoOsDados() {
        // The value is stored first, so that its clearing can be seen afterwards.
        DadosGlobais.gravarDadoShared("tipoPagamento", "1")
        val pane = Robolectric.buildActivity(Pane::class.java).setup().get()
        clicar(pane, R.id.btnPaneVoltar)
        assertEquals(TipoPagamento::class.java.name, esperarIntent(pane).component!!.className)
        assertEquals("", DadosGlobais.getDadoShared("tipoPagamento"))
        assertTrue(pane.isFinishing)
    }
}
