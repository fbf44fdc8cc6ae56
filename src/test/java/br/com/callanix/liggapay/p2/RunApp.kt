package br.com.callanix.liggapay.p2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import br.com.ralvelio.p2.SdkTerminal
import br.com.ralvelio.p2.helpers.MasterKeyHelper
import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers
import paymenthost.PaymentHost

/**
 * Starts the program: the stand-in servers on this machine, then MainWl under Robolectric as a
 * Sunmi terminal, logged on to the payment host. Prints the screen's texts and writes target/screenshot.png.
 * mvn -q test-compile exec:java -Dexec.mainClass=br.com.callanix.liggapay.p2.RunApp -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    @Test
    fun launch() {
        ShadowBuild.setManufacturer("SUNMI")
        ShadowBuild.setModel(System.getProperty("terminal.model", "P2"))
        // the terminal as installed: its serial number and the acquirer's DUKPT key in the PED
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", System.getProperty("terminal.serial", "P2SDK0001"))
        standin.Ped.loadDukpt(47, ByteArray(16), byteArrayOf(-1, -1, 0, 0, 0, 0, 0, 0, 0, 0))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launcher.setClassName(app, info.name)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // logon (load tables) with the merchant and operator of the payment host stand-in, so that a card sale can run
        println("Logon no host: " + (SdkTerminal.logon("1234") ?: "ok"))
        // the terminal master key that installing the terminal writes into its PED: the logon's card-data key comes wrapped under it
        MasterKeyHelper.writeMasterKeyTmk(app, SdkTerminal.KEY_INDEX.toByte(), PaymentHost.terminalMasterKey())

        val root = activity.window.decorView
        println("Tela: ${cls.simpleName}")
        imprimir(root, "  ")
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screenshot.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: ${png.absolutePath}")
    }

    private fun imprimir(v: View, recuo: String) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) println("$recuo${v.javaClass.simpleName} \"${v.text}\"")
        if (v is ViewGroup) for (i in 0 until v.childCount) imprimir(v.getChildAt(i), recuo)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val api = ApiServer.start(Integer.getInteger("liggapay.api.port", 8090))
            System.setProperty("liggapay.api.url", "http://127.0.0.1:${api.port()}/")
            println("API de pagamentos (stand-in): http://127.0.0.1:${api.port()}/")
            val host = PaymentHost.start(Integer.getInteger("ralvelio.switch.port", 9021))
            System.setProperty("ralvelio.switch.host", "127.0.0.1")
            System.setProperty("ralvelio.switch.port", host.port().toString())
            println("Host de pagamentos (stand-in): 127.0.0.1:${host.port()}")
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
