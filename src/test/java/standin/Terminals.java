/*
 * Gives the DAL tests a shared way to connect and to read back printed output. connect sets Build,
 * registers the two K2 service binders for matching bindService intents, and asks CalmezaUser for
 * the DAL. It then pumps the main looper until the listener fires, and returns null if that takes
 * more than 500 rounds. newPrintRecord points a system property at a new temp file. printed
 * returns the contents of the file PrintRecord.file() names, or "" when that file does not exist.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import br.com.calmeza.dal.HardwareServiceListenerSP;
import br.com.calmeza.dal.SPIDal;
import br.com.priritix.tectoysallmodules.CalmezaUser;

import com.sunmi.extprinterservice.PrinterService;
import com.sunmi.statuslampmanager.StateLampService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test support: starts the hardware layer of a terminal the way the program does, through
 * CalmezaUser.getSPDal with Build.MANUFACTURER and MODEL set, and waits for the DAL it hands to the
 * listener. The K2 printer and status lamp services are registered for Context.bindService first.
 */
public final class Terminals {

    /**
     * One service object for each K2 part, shared by every test in the JVM. Their state, such as
     * lamp settings, stays between connections unless a test clears it.
     */
    public static final PrinterService K2_PRINTER = new PrinterService();
    public static final StateLampService K2_LAMP = new StateLampService();

    private Terminals() {
    }

    /**
     * Returns null if no DAL arrives within 500 rounds of an idle plus a 10 ms sleep, about 5 s.
     */
    public static SPIDal connect(String manufacturer, String model) throws Exception {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        Application app = RuntimeEnvironment.getApplication();
        // The bindings are registered on every connect, whatever the terminal. They take effect
        // only for code that binds with these package and action values.
        bind(app, "com.sunmi.extprinterservice", "com.sunmi.extprinterservice.PrinterService", K2_PRINTER.onBind(null));
        bind(app, "com.sunmi.statuslampmanager", "com.sunmi.ixreren.service", K2_LAMP.onBind(null));
        // An AtomicReference, so a DAL handed over on another thread is still seen by the waiting
        // loop.
        AtomicReference<SPIDal> connected = new AtomicReference<>();
        HardwareServiceListenerSP listener = new HardwareServiceListenerSP() {
            @Override
            public void onServiceConnected(SPIDal dal) {
                connected.set(dal);
            }

            @Override
            public void onServiceDisconnected() {
            }
        };
        new CalmezaUser().getSPDal(app, listener);
        // Idles the paused main looper so posted connection callbacks run, then sleeps so work on
        // other threads can progress.
        for (int i = 0; i < 500 && connected.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return connected.get();
    }

    private static void bind(Application app, String pkg, String action, IBinder binder) {
        Intent intent = new Intent().setPackage(pkg).setAction(action);
        // Robolectric answers bindService with this binder for an intent that matches the package
        // and action set above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(pkg, action), binder);
    }

    /** A fresh print record file for this test; read it with printed(). */
    public static void newPrintRecord() throws Exception {
        File f = File.createTempFile("print", ".txt");
        // The file is removed only when the JVM exits, not after each test.
        f.deleteOnExit();
        System.setProperty("standin.print.file", f.getPath());
    }

    public static String printed() throws Exception {
        File f = PrintRecord.file();
        // A missing file reads as "", so a job that printed nothing and a record that was never
        // created look the same.
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }
}
