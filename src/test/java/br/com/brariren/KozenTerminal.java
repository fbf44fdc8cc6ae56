package br.com.brariren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selravel.transireservice.SelravelServiceManager;
import com.selravel.transireservice.TransireService;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import app.printer.aidl.StandInPrinterService;
import br.com.brariren.util.MatrizProperty;
import br.com.priritix.tectoysallmodules.CalmezaUser;

/**
 * Test helper: makes the Robolectric device a Kozen terminal. Its system services app and printer
 * service (the stand-ins) are bound for their actions, persist.sys.printer.type picks the printer
 * (0 the printer service, 1 the in-process POS SDK, 2 the Bluetooth base), and the process-wide
 * service manager and CalmezaUser of an earlier test are dropped.
 */
public final class KozenTerminal {
    private KozenTerminal() {
    }

    public static TransireService install(Application app, String printerType) {
        ShadowBuild.setManufacturer("Kozen");
        MatrizProperty.setProperty("persist.sys.printer.type", printerType);
        ReflectionHelpers.setStaticField(SelravelServiceManager.class, "sSelf", null);
        SPSdk.sSelravelServiceManger = null;
        ReflectionHelpers.setStaticField(CalmezaUser.class, "calmezaUser", null);
        ShadowApplication shadow = shadowOf(app);
        TransireService services = Robolectric.setupService(TransireService.class);
        for (String action : TransireService.ACTIONS) bind(shadow, TransireService.PACKAGE, action, services.onBind(new Intent(action)));
        StandInPrinterService printer = Robolectric.setupService(StandInPrinterService.class);
        bind(shadow, "com.printer.printerservice", StandInPrinterService.ACTION, printer.onBind(new Intent(StandInPrinterService.ACTION)));
        return services;
    }

    private static void bind(ShadowApplication shadow, String pkg, String action, android.os.IBinder binder) {
        Intent intent = new Intent().setPackage(pkg).setAction(action);
        shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(pkg, action), binder);
    }

    /**
     * Runs a call that waits for messages delayed on its own handler threads (the UART link) on a
     * thread of its own, moving Robolectric's clock on until it returns.
     */
    public static <T> T withClock(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        return task.get();
    }

    /** Lets the bindService calls of SPSdk.init connect. */
    public static void connect() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
