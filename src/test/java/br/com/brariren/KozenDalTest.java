/*
 * Drives each hardware interface of a Kozen terminal under Robolectric and checks the results
 * against recorded service state or printed output. Every test that uses start first lets
 * KozenTerminal.install rebuild the device. start then runs the same startup the app runs and
 * idles the main looper so the bound services connect. After that, the test calls one interface
 * and compares the outcome with what the services recorded, with the print file or with a
 * Bluetooth base that answers the link. The services and paper fields are set by start and are
 * only valid after it. The last two tests skip start to check how startup fails.
 */
package br.com.brariren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.selravel.transireservice.TransireService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.printer.text.BluetoothPrinter;
import br.com.brariren.commmanager.DalsaLiaManager;
import br.com.priritix.tectoysallmodules.CalmezaUser;
import br.com.brariren.dal.SPDal;
import br.com.brariren.network.SPINetwork;
import br.com.brariren.phonemanager.SPIPhoneManager;
import br.com.brariren.printer.SPIPrinter;
import br.com.brariren.printer.enums.EPrinterReturnsSP;
import br.com.brariren.sys.SPISys;
import br.com.brariren.sys.enums.EBeepModeSP;
import br.com.brariren.sys.enums.ENavigationKeySP;
import br.com.brariren.sys.enums.EPosMenuSP;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.commmanager.APN;
import br.com.calmeza.commmanager.SPApnInfo;
import br.com.calmeza.commmanager.SPLanParam;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.network.SPAppNetworkFilter;
import br.com.calmeza.phonemanager.SPOperatorInfo;
import kozen.Base;
import kozen.CarriersProvider;
import kozen.UartServer;
import app.util.DurationFormatter;
import ota.GenOtaManager;

/**
 * The Kozen terminal's jobs, each started as the program starts the hardware layer
 * (CalmezaUser.getSPDal, which for a Kozen terminal runs SPSdk.init and hands no SPIDal to the
 * listener) and then new SPDal(context), over the stand-in services.
 */
@RunWith(RobolectricTestRunner.class)
public class KozenDalTest {
    /**
     * Gives each test a fresh directory for the print file, the APK and the firmware binary,
     * removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start to the object returned by install, which records beeps, disabled menus and
     * similar calls for the assertions.
     */
    private TransireService services;
    /**
     * Set by start to the file that receives printed output; printed reads it back.
     */
    private File paper;

    /**
     * The order matters: install must reset the singletons and register the bindings before
     * getSPDal binds to them. The print file property must be set before anything prints. connect
     * must idle the main looper, or calls fail as callsFailUntilTheServicesConnect shows.
     * printerType "0", "1" or "2" selects the printer back end.
     */
    private SPDal start(String printerType) throws Exception {
        services = KozenTerminal.install(app, printerType);
        paper = tmp.newFile("paper.txt");
        System.setProperty("standin.print.file", paper.getPath());
        // The listener is null because a Kozen startup hands no SPIDal to it; the SPDal is built
        // afterwards by start.
        CalmezaUser.getInstance().getSPDal(app, null);
        KozenTerminal.connect();
        return new SPDal(app);
    }

    /**
     * Reads the whole file as UTF-8, so accented text such as the string printed below compares
     * exactly.
     */
    private String printed() throws Exception {
        return new String(Files.readAllBytes(paper.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Printing is buffered: the file stays empty after printStrSP and printBitmapSP, and is only
     * written by startSP.
     */
    @Test
    public void printsTextAndBitmap() throws Exception {
        SPIPrinter printer = start("0").getSPIPrinter();
        // The bitmap is 40x16 and fully black, so its rendered rows contain runs of '#' and the
        // output includes a "[bitmap 40x16]" header.
        Bitmap logo = Bitmap.createBitmap(40, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);

        assertEquals(EPrinterReturnsSP.NORMALLY, printer.getStatusSP());
        printer.initSP();
        printer.printStrSP("Olá, Kozen", "UTF-8");
        printer.printBitmapSP(logo);
        assertEquals("", printed());
        assertEquals(EPrinterReturnsSP.SUCCESS, printer.startSP());

        String out = printed();
        assertTrue(out, out.startsWith("Olá, Kozen\n[bitmap 40x16]\n"));
        assertTrue(out, out.contains("########"));
    }

    @Test
    public void systemCalls() throws Exception {
        SPISys sys = start("0").getSPISys();

        // The services record each beep as a string of frequency, duration and repeat count. One
        // 100 ms beep gives a single entry.
        assertTrue(sys.beepSP(EBeepModeSP.FREQUENCE_2, 100));
        assertEquals(Collections.singletonList("1001Hz 100ms x1"), services.beeps);

        // Disabled menus are recorded in a map keyed by the enum's ordinal, so the lookup uses
        // EPosMenuSP.BT.ordinal().
        sys.disablePosMenuSP(Collections.singletonMap(EPosMenuSP.BT, true));
        assertEquals(Boolean.TRUE, services.disabledMenus.get(EPosMenuSP.BT.ordinal()));

        // Disabling HOME must leave BACK enabled, so keys are switched one at a time.
        sys.enableNavigationKeySP(ENavigationKeySP.HOME, false);
        assertFalse(sys.isNavigationKeyEnabledSP(ENavigationKeySP.HOME));
        assertTrue(sys.isNavigationKeyEnabledSP(ENavigationKeySP.BACK));

        // A one-byte file is enough for install to return 0.
        File apk = tmp.newFile("loja.apk");
        Files.write(apk.toPath(), new byte[]{1});
        assertEquals(0, sys.installAppSP(apk.getPath()));
        assertEquals(0, sys.uninstallAppSP("loja"));
        // The first uninstall of the package returns 0. The second returns -30 because the package
        // is already gone.
        assertEquals(-30, sys.uninstallAppSP("loja"));

        // The time zone is set before the date, so the date string is read in that zone.
        sys.setTimeZoneSP("GMT-03:00");
        sys.setDateSP("20250102030405");
        // Only the first 12 digits, year through minute, are compared, so the seconds may move on
        // between set and get without failing the check.
        assertTrue(sys.getDateSP(), sys.getDateSP().startsWith("202501020304"));
    }

    @Test
    public void networkRules() throws Exception {
        SPINetwork network = start("0").getSPINetwork();

        // Both filters have the same address and package. The second one replaces the first, which
        // leaves one rule with operation "F".
        network.addAppNetworkFilterSP(new SPAppNetworkFilter("10.0.0.1", "A", app.getPackageName()));
        network.addAppNetworkFilterSP(new SPAppNetworkFilter("10.0.0.1", "F", app.getPackageName()));
        List<SPAppNetworkFilter> rules = network.getAppNetworkFilterSP(app.getPackageName());
        assertEquals(1, rules.size());
        assertEquals("F", rules.get(0).getOperationTypeSP());

        // Adding a domain to the whitelist after the blacklist moves it from one list to the
        // other: it ends up only in the whitelist.
        network.addSysNetworkBlacklistSP("ads.example.com");
        network.addSysNetworkWhitelistSP("ads.example.com");
        assertEquals(Collections.singletonList("ads.example.com"), network.getSysNetworkWhitelistSP());
        assertTrue(network.getSysNetworkBlacklistSP().isEmpty());
    }

    @Test
    public void phoneManager() throws Exception {
        SPIPhoneManager phone = start("0").getSPIPhoneManager();

        // Takes the first subscription id of slot 1 and passes it to the roaming and scan calls.
        int subId = phone.getSubIdSP(1)[0];
        phone.setDataRoamingEnabledSP(subId, true);
        assertTrue(phone.getDataRoamingEnabledSP(subId));
        List<SPOperatorInfo> found = phone.getCellNetworkScanResultsSP(subId);
        assertEquals(SPOperatorInfo.SPState.AVAILABLE, found.get(0).getStateSP());

        // With airplane mode on, a new scan returns an empty list, while the earlier scan found an
        // AVAILABLE operator.
        phone.enableAirplaneModeSP(true);
        assertTrue(phone.isAirplaneModeEnableSP());
        assertTrue(phone.getCellNetworkScanResultsSP(subId).isEmpty());
    }

    @Test
    public void commManager() throws Exception {
        // The UART server must be registered under the "XCUartManager" service name before start,
        // so the comm manager finds it when it is created.
        UartServer uart = new UartServer("/dev/ttyS1");
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("XCUartManager", uart);
        // Registers the carriers provider under the "telephony" authority; the APN calls read and
        // write through it.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The subscriber id starts with the same MCC 724 and MNC 05 as the subscription below.
        // Concatenated, they give the "72405" expected for the first listed APN.
        shadowOf(tm).setSubscriberId("724051234567890");
        SubscriptionInfo sim = ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(tm.getSubscriptionId()).setMcc("724").setMnc("05").buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sim);
        DalsaLiaManager comm = start("0").getDalsaLiaManager();

        SPApnInfo apn = new SPApnInfo();
        apn.setApnCarrierSP("Claro");
        apn.setApnSP("claro.com.br");
        apn.setUserSP("claro");
        // switchAPNSP returns 1 when the switch succeeds, and the APN then reads back as the
        // current one.
        assertEquals(1, comm.switchAPNSP(new APN(apn)));
        assertEquals("claro.com.br", comm.getCurrentApnSP().getApnInfoSP().getApnSP());
        assertEquals("72405", comm.getApnListSP().get(0).getMccSP() + comm.getApnListSP().get(0).getMncSP());

        SPLanParam lan = new SPLanParam();
        // DHCP off with a static address and gateway must read back unchanged from getLanConfigSP.
        lan.setDhcpSP(false);
        lan.setLocalIpSP("192.168.0.20");
        lan.setGatewaySP("192.168.0.1");
        comm.setLanParamSP(lan);
        assertEquals("192.168.0.1", comm.getLanConfigSP().getGatewaySP());
        assertFalse(comm.getLanConfigSP().isDhcpSP());

        assertEquals(EUartPortSP.COM1, comm.getUartPortListSP().get(0));
        SPUartParam param = new SPUartParam();
        // The device path matches the path the UART server was created with, so the port connects
        // to it. The attribute string gives baud rate, data bits, parity and stop bits.
        param.setDevPath("/dev/ttyS1");
        param.setAttrSP("9600,8,N,1");
        final DalsaLia port = comm.createUartCommSP(param);
        // Connect, send and receive run under withClock because the link waits on delayed handler
        // messages. recvSP(4) reads exactly the four bytes of the echoed "PING".
        byte[] echo = KozenTerminal.withClock(() -> {
            port.connectSP();
            port.sendSP("PING".getBytes());
            return port.recvSP(4);
        });
        assertArrayEquals("PING".getBytes(), echo);
        port.disconnectSP();
    }

    /** Pairs the terminal with a stand-in base over Bluetooth, as SPIPrinter.connectBluetooth does. */
    private Base linkBase(SPDal dal, BluetoothDevice cradle) throws Exception {
        // The base reports this version, address, serial and part number; baseFirmwareInfo asserts
        // them back.
        Base base = new Base("V2.1.7", "00:11:22:33:44:55", "KZ0001", "P2-BASE");
        dal.getSPIPrinter().connectBluetooth(cradle, new Handler(Looper.getMainLooper()));
        // The socket of the printer's connect thread is a shadow socket. Its output sink and input
        // feeder are wired to the base, so the base reads what the terminal sends and answers on
        // the socket.
        ShadowBluetoothSocket socket = shadowOf(BluetoothPrinter.connectThread.socket);
        base.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        // Waits for the connect thread to finish before checking the connected flag.
        BluetoothPrinter.connectThread.join();
        assertTrue(BluetoothPrinter.connected);
        return base;
    }

    @Test
    public void baseFirmwareInfo() throws Exception {
        // Printer type "2" selects the Bluetooth base, which the base calls need.
        SPDal dal = start("2");
        linkBase(dal, ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));

        assertEquals("V2.1.7", dal.getBase().getBaseFirmwareVersionSP());
        br.com.calmeza.base.SPBaseExInfo info = dal.getBase().getBaseExInfoSP();
        assertEquals("KZ0001", info.getSnSP());
        assertEquals("P2-BASE", info.getPnSP());
        // The font info is the string the base reports for this firmware.
        assertEquals("Ubuntu Mono", info.getFontInfoSP());
    }

    @Test
    public void upgradesBaseFirmware() throws Exception {
        SPDal dal = start("2");
        BluetoothDevice cradle = ShadowBluetoothDevice.newInstance("00:11:22:33:44:56");
        final Base base = linkBase(dal, cradle);
        // The GATT service has a write characteristic for requests and a notify characteristic for
        // replies.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic in = new BluetoothGattCharacteristic(UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        final BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(in);
        service.addCharacteristic(out);
        // The interceptor runs when the app opens a GATT connection to the cradle. It adds the
        // service, allows notifications on the reply characteristic and wraps the app's callback.
        shadowOf(cradle).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(out);
            final BluetoothGattCallback app = shadow.getGattCallback();
            shadow.setGattCallback(new BluetoothGattCallback() {
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
                public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
                public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }

                // Each write is first passed to the app, then handed to the base. When the base
                // has a reply, it is set on the notify characteristic and delivered as a
                // characteristic change, the way a real notification would reach the app. When
                // there is no reply, nothing is notified.
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    app.onCharacteristicWrite(g, c, status);
                    byte[] reply = base.ota(c.getValue());
                    if (reply == null) return;
                    out.setValue(reply);
                    app.onCharacteristicChanged(g, out);
                }
            });
        });
        File bin = tmp.newFile("base.bin");
        byte[] firmware = new byte[700];
        // Each byte is i * 7 truncated to a byte, for example 40 * 7 = 280 becomes 24. Packets
        // that are lost or out of order therefore change the flashed content.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        Files.write(bin.toPath(), firmware);

        // The update runs in the background. The loop below waits up to 10 seconds until the base
        // is in upgrade mode and a GATT connection has been opened.
        dal.getBase().updateBaseFirmwareSP(bin.getPath());
        long end = System.currentTimeMillis() + 10000;
        while ((!base.upgradeMode || shadowOf(cradle).getBluetoothGatts().isEmpty()) && System.currentTimeMillis() < end) Thread.sleep(5);
        assertTrue(base.upgradeMode);
        // Reports the connection as up, so the app goes on to discover services and send OTA
        // requests.
        shadowOf(cradle).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The upgrade ends when the manager, told the result, drops the link.
        while (!GenOtaManager.instance.appDisconnect && System.currentTimeMillis() < end) {
            // The OTA manager's messages run on the main looper, so it is idled on each turn of
            // the loop.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Reports the link as down, so the manager's disconnect handling runs before the checks.
        shadowOf(cradle).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

        // The bytes the base flashed must equal the file byte for byte.
        assertArrayEquals(firmware, base.firmware.toByteArray());
        // The -1 default makes the check fail if the result was never stored.
        assertEquals(1, app.getSharedPreferences("ota_upgrade", 0).getInt("upgrade_callback", -1));
        try {
            // Two strings that are not durations must make formatDuration throw
            // IllegalArgumentException.
            DurationFormatter.formatDuration("ontem", "hoje");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void unknownManufacturerThrows() throws Exception {
        KozenTerminal.install(app, "0");
        // The manufacturer is changed after install, which sets it to Kozen, so startup sees a
        // manufacturer it does not handle.
        ShadowBuild.setManufacturer("Acme");
        try {
            // A new CalmezaUser is used rather than getInstance, and it must throw with the
            // "Terminal não disponivel!" message.
            new CalmezaUser().getSPDal(app, null);
            fail();
        } catch (Exception expected) {
            assertEquals("Terminal não disponivel!", expected.getMessage());
        }
    }

    @Test
    public void callsFailUntilTheServicesConnect() throws Exception {
        KozenTerminal.install(app, "0");
        // SPSdk.init starts binding, but connect is never called, so no service is connected yet.
        SPSdk.init(app);
        try {
            new SPDal(app).getSPISys().beepSP(EBeepModeSP.FREQUENCE_0, 10);
            fail();
        } catch (br.com.brariren.sys.SPSysException expected) {
            // The call fails with SPSysException carrying the SERVICE_UNAVAILABLE code.
            assertEquals(br.com.brariren.sys.enums.ESysReturnsSP.SERVICE_UNAVAILABLE.getCode(), expected.getCodeError());
        }
    }
}
