/*
 * Provides the hardware access layer: card readers, PIN pad, printer, cash drawer, network, phone,
 * system and device-info adapters. Construction starts two asynchronous connections. The first
 * initialises the payment kernel on a new thread, and its callback copies the kernel's service
 * handles into static fields and sets connected. The second binds the printer service, and its
 * callback stores or clears printerService. Every getter except getSPIDeviceInfo calls
 * checkConnected first, builds its adapter lazily from the static handles, and returns that same
 * instance on later calls. The listener hears of each kernel connect and disconnect.
 */
package sunmi.spi;

import android.content.Context;
import android.util.Log;

import br.com.calmeza.base.SPIBase;
import br.com.calmeza.cashdrawer.SPICashDrawer;
import br.com.calmeza.dal.HardwareServiceListenerSP;
import br.com.calmeza.dal.SPIDal;
import br.com.calmeza.deviceinfo.SPIDeviceInfo;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.sys.SPISys;

import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

import sunmi.paylib.SunmiCustomApi;
import sunmi.paylib.SunmiPayKernel;
import sunmi.paylib.adapter.spicomm.SPICommManager;
import sunmi.paylib.adapter.spiped.SPIPed;
import sunmi.paylib.adapter.spiphonemanager.SPIPhoneManager;

import app.icc.IccReader;
import printer.base.BaseSpiImpl;
import app.printer.cashdrawer.SunmiCashDrawer;
import app.commmanager.adapter.ApnCommManagerAdapter;
import app.device.DeviceInfoProvider;
import magcard.MagCardReader;
import dorrotor.UnsupportedNetwork;
import app.ped.SunmiBradaTo;
import phonemanager.SunmiPhoneManagerAdapter;
import app.picc.PiccAdapter;
import app.printer.status.SunmiPrinter;
import app.system.sp.SpSystemConfig;
import util.BlockLogger;
import br.com.brariren.base.impl.StringBuilderHelper;

public class SunmiSpiDal implements SPIDal {


    /**
     * onConnectPaySDK fills these handles and onDisconnectPaySDK sets them to null. Because they
     * are static, every instance in the process shares them, and the last connection callback to
     * run decides their values.
     */
    public static SunmiCustomApi customApi;
    public static BasicOptV2 basicOpt;
    public static ReadCardOptV2 readCardOpt;
    public static PinPadOptV2 pinPadOpt;
    public static SecurityOptV2 securityOpt;
    public static PrinterOptV2 printerOpt;
    public static IServicePreference servicePreference;
    public static INetworkManager networkManager;
    public static ICertificateManager certificateManager;

    public static IDeviceInfo deviceInfo;

    public static ISystemManager systemManager;
    public static ISystemUIManager systemUiManager;
    public static IDeviceManager deviceManager;
    public static ISoftwareManager softwareManager;

    /**
     * These adapters are cached per instance once created. Disconnect and reconnect do not clear
     * them (only deviceInfoSpi is reset, on connect), so later getter calls return the adapter
     * built with the earlier handles.
     */
    public SPISys sys;
    public SPIPrinter printer;
    /**
     * Unlike printer, this field is static, so one drawer adapter is shared by every instance.
     */
    public static SPICashDrawer cashDrawer;
    public SPIIcc icc;
    public SPIBase base;
    public SPIMag mag;
    public SPINetwork network;
    public SPIPicc picc;
    public SPIDeviceInfo deviceInfoSpi;
    public br.com.calmeza.ped.SPIPed ped;
    public static SPIPed spiPed;
    public br.com.calmeza.commmanager.SPICommManager commManager;
    public static SPICommManager dalsaLiaManager;
    public br.com.calmeza.phonemanager.SPIPhoneManager phoneManager;
    public static SPIPhoneManager spiPhoneManager;
    public final Context context;
    public final HardwareServiceListenerSP listener;
    /**
     * Lets the anonymous connection callback pass this object to the listener.
     */
    public final SunmiSpiDal self;
    /**
     * These fields are volatile so that a write made in a connection callback is seen by getters
     * running on another thread.
     */
    public volatile boolean connected;
    public final SunmiPayKernel kernel;
    public volatile SunmiPrinterService printerService;

    public SunmiSpiDal(final Context context, final HardwareServiceListenerSP listener) {
        this.self = this;
        this.context = context;
        this.listener = listener;
        this.connected = false;
        this.kernel = SunmiPayKernel.getInstance();
        BlockLogger.getInstance().logBlock("SPDal", "SPDal", "DAL SUNMI");
        // Both calls return before any connection exists, so getters called right after
        // construction throw until the callbacks have run.
        connectPaySdk();
        bindPrinterService();
    }

    /**
     * Throws a plain Exception with no message while the kernel is not connected. Every getter but
     * getSPIDeviceInfo calls this first.
     */
    public final void checkConnected() throws Exception {
        if (!connected) throw new Exception();
    }

    /**
     * Returns SUCCESS as soon as the bind request is made, not when the printer is ready;
     * printerService stays null until onConnected runs. GENERIC_ERROR covers only a bind that
     * throws InnerPrinterException.
     */
    public final EPrinterReturnsSP bindPrinterService() {

        InnerPrinterCallback callback = new InnerPrinterCallback() {

            @Override
            public void onConnected(SunmiPrinterService service) {
                printerService = service;
                Log.d("Printer", "Inicializado");
            }

            @Override
            public void onDisconnected() {
                // Once this is null, getSPIPrinter and getSPICashDrawer throw even when their
                // adapter is cached, because both check the service before the cache.
                printerService = null;
            }
        };

        try {
            InnerPrinterManager.getInstance().bindService(context, callback);
        } catch (InnerPrinterException e) {
            e.printStackTrace();
            return EPrinterReturnsSP.GENERIC_ERROR;
        }

        return EPrinterReturnsSP.SUCCESS;
    }

    @Override
    public SPIBase getBase() throws Exception {
        checkConnected();
        if (base == null) base = new BaseSpiImpl();
        return base;
    }

    @Override
    public SPICashDrawer getSPICashDrawer() throws Exception {
        checkConnected();
        // The volatile field is read once into a local, so the null check and the constructor see
        // the same service even if a callback changes it in between.
        SunmiPrinterService service = this.printerService;
        if (service == null) throw new Exception();
        // Because cashDrawer is static, a second instance returns the drawer built with the first
        // instance's printer service.
        if (cashDrawer == null) cashDrawer = new SunmiCashDrawer(service);
        return cashDrawer;
    }

    @Override
    public br.com.calmeza.commmanager.SPICommManager getDalsaLiaManager() throws Exception {
        checkConnected();
        if (commManager == null) commManager = new ApnCommManagerAdapter(networkManager, dalsaLiaManager);
        return commManager;
    }

    /**
     * Needs no connection; before the kernel connects, the static handles passed here are still
     * null, and the connection drops the one built with them.
     */
    @Override
    public SPIDeviceInfo getSPIDeviceInfo() throws Exception {
        if (deviceInfoSpi == null) deviceInfoSpi = new DeviceInfoProvider(context, deviceInfo, null, basicOpt, servicePreference);
        return deviceInfoSpi;
    }

    @Override
    public SPIIcc getSPIIcc() throws Exception {
        checkConnected();
        if (icc == null) icc = new IccReader(readCardOpt);
        return icc;
    }

    @Override
    public SPIMag getSPIMag() throws Exception {
        checkConnected();
        if (mag == null) mag = new MagCardReader(readCardOpt);
        return mag;
    }

    @Override
    public SPINetwork getSPINetwork() throws Exception {
        checkConnected();
        if (network == null) network = new UnsupportedNetwork(networkManager);
        return network;
    }

    @Override
    public br.com.calmeza.ped.SPIPed getSPIPed(EPedTypeSP ePedTypeSP) throws Exception {
        checkConnected();
        if (ped == null) ped = new SunmiBradaTo(securityOpt, pinPadOpt, spiPed);
        return ped;
    }

    @Override
    public br.com.calmeza.phonemanager.SPIPhoneManager getSPIPhoneManager() throws Exception {
        checkConnected();
        if (phoneManager == null) phoneManager = new SunmiPhoneManagerAdapter(basicOpt, networkManager, spiPhoneManager, context);
        return phoneManager;
    }

    @Override
    public SPIPicc getSPIPicc(EPiccTypeSP ePiccTypeSP) throws Exception {
        checkConnected();
        if (picc == null) picc = new PiccAdapter(readCardOpt, basicOpt);
        return picc;
    }

    @Override
    public SPIPrinter getSPIPrinter() throws Exception {
        checkConnected();
        SunmiPrinterService service = this.printerService;
        if (service == null) throw new Exception();
        if (printer == null) printer = new SunmiPrinter(printerOpt, service);
        return printer;
    }

    @Override
    public SPISys getSPISys() throws Exception {
        checkConnected();
        if (sys == null)
            sys = new SpSystemConfig(
                            context,
                            customApi,
                            basicOpt,
                            deviceInfo,
                            softwareManager,
                            deviceManager,
                            systemUiManager,
                            systemManager,
                            servicePreference,
                            networkManager,
                            certificateManager
                          );

        return sys;
    }

    /**
     * Kernel initialisation runs on a new thread, so this method returns at once. Each call starts
     * another thread and another initialisation with a new callback.
     */
    public final void connectPaySdk() {
        SunmiPayKernel.ConnectCallback connectCallback = new SunmiPayKernel.ConnectCallback() {
            @Override
            public void onConnectPaySDK() {
                Log.d("OnConnectPaySdk: ", "Conectado");
                //System
                systemUiManager = kernel.mISystemUIManager;
                systemManager = kernel.mISystemManager;
                deviceManager = kernel.mIDeviceManager;
                softwareManager = kernel.mISoftwareManager;
                deviceInfo = kernel.mIDeviceInfo;
                basicOpt = kernel.mBasicOptV2;
                pinPadOpt = kernel.mPinPadOptV2;
                readCardOpt = kernel.mReadCardOptV2;
                securityOpt = kernel.mSecurityOptV2;
                printerOpt = kernel.mPrinterOptV2;
                servicePreference = kernel.mIServicePreference;
                networkManager = kernel.mINetworkManager;
                certificateManager = kernel.mICertificateManager;
                //SunmiCustomApi
                customApi = kernel.mSunmiCustomApi;
                // init runs before connected is set, so a getter that sees connected never finds
                // the custom API uninitialised.
                customApi.init(context);

                spiPed = kernel.mSPIPed;
                dalsaLiaManager = kernel.mDalsaLiaManager;
                spiPhoneManager = kernel.mSPIPhoneManager;
                // Device info asked for before this point holds null handles: build it anew.
                deviceInfoSpi = null;
                // connected is written after all the handles, so through the volatile write a
                // getter that reads true also sees every handle set above.
                connected = true;
                // The listener is told only after connected is true, so it may call the getters
                // straight from this callback.
                if (SunmiSpiDal.this.listener != null) SunmiSpiDal.this.listener.onServiceConnected(self);
                Log.d("Thread", StringBuilderHelper.newBuilder("Conenct: ").append(connected).toString());
            }

            @Override
            public void onDisconnectPaySDK() {
                // Cached adapters and printerService are left as they are. While disconnected, the
                // getters throw at checkConnected; after a reconnect, they return the adapters
                // already cached.
                customApi = null;
                systemUiManager = null;
                systemManager = null;
                deviceManager = null;
                softwareManager = null;
                deviceInfo = null;
                basicOpt = null;
                pinPadOpt = null;
                readCardOpt = null;
                securityOpt = null;
                printerOpt = null;
                servicePreference = null;
                networkManager = null;
                certificateManager = null;
                spiPed = null;
                dalsaLiaManager = null;
                spiPhoneManager = null;
                connected = false;
                if (SunmiSpiDal.this.listener != null) SunmiSpiDal.this.listener.onServiceDisconnected();
            }
        };
        new Thread(() -> kernel.initPaySDK(context, connectCallback)).start();
    }
}
