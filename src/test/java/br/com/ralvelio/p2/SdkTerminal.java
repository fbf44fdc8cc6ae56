package br.com.ralvelio.p2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import br.com.ralvelio.p2.callbacks.LoadTablesCallback;
import br.com.ralvelio.p2.enums.Environment;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.helpers.MasterKeyHelper;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.providers.LoadTablesProvider;
import br.com.ralvelio.p2.root.RalvelioSdk;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import paymenthost.PaymentHost;

/**
 * Test support: a Sunmi terminal with the Ralvelio DUKPT key and the host's terminal master key,
 * the payment host stand-in on a free port, the SDK started and, when asked, logged on to the host
 * through LoadTablesProvider.
 */
public final class SdkTerminal {

    public static final String MERCHANT_CODE = "1001";
    public static final int KEY_INDEX = 24;

    private SdkTerminal() {
    }

    /** Starts the host and the SDK on a Sunmi P2 with the DUKPT key of logical index 24 (slot 47). */
    public static PaymentHost start() throws Exception {
        PaymentHost host = PaymentHost.start(0);
        System.setProperty(SwitchSocketClient.PROPERTY_PORT, String.valueOf(host.port()));
        ShadowBuild.setManufacturer("SUNMI");
        ShadowBuild.setModel("P2");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "P2SDK0001");
        standin.Ped.loadDukpt(47, new byte[16], new byte[]{(byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, 0, 0, 0, 0});
        RalvelioSdk.getInstance().init(context(), Environment.HOMOLOGATION, "SDK 1.0", null);
        await(() -> RalvelioSdk.getInstance().getSpiPrinter() != null);
        MasterKeyHelper.writeMasterKeyTmk(context(), (byte) KEY_INDEX, PaymentHost.terminalMasterKey());
        return host;
    }

    /** Logs on with the given operator password; returns null on success, else the error message. */
    public static String logon(String operatorPassword) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        LoadTablesProvider provider = LoadTablesProvider.getInstance();
        provider.setCallback(new LoadTablesCallback() {
            @Override
            public void onSuccess() {
                result.set("");
            }

            @Override
            public void onError(Error error, String message) {
                result.set(error + ": " + message);
            }
        });
        provider.startLoadTables(context(), KEY_INDEX, MERCHANT_CODE, 1, "01", operatorPassword);
        await(() -> result.get() != null);
        return result.get().isEmpty() ? null : result.get();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock along with real time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
