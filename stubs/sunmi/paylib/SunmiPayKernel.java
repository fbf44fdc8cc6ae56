package sunmi.paylib;

import android.content.Context;

import com.sunmi.pay.hardware.aidlv2.emv.EMVOptV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.print.PrinterOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.certificatemanager.ICertificateManager;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;
import com.sunmi.tmsmaster.aidl.pm.IServicePreference;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

import sunmi.paylib.adapter.spicomm.SPICommManager;
import sunmi.paylib.adapter.spiped.SPIPed;
import sunmi.paylib.adapter.spiphonemanager.SPIPhoneManager;

/**
 * Stand-in for the Sunmi pay SDK's kernel: initPaySDK connects at once to the stand-in services of
 * this package (one set per run, so every connection sees the same card reader, keys and state),
 * fills the handles and calls onConnectPaySDK; destroyPaySDK clears them and calls
 * onDisconnectPaySDK.
 */
public class SunmiPayKernel {

    private static final SunmiPayKernel INSTANCE = new SunmiPayKernel();

    public BasicOptV2 mBasicOptV2;
    public ReadCardOptV2 mReadCardOptV2;
    public EMVOptV2 mEMVOptV2;
    public PinPadOptV2 mPinPadOptV2;
    public SecurityOptV2 mSecurityOptV2;
    public PrinterOptV2 mPrinterOptV2;
    public IDeviceInfo mIDeviceInfo;
    public ISystemUIManager mISystemUIManager;
    public ISystemManager mISystemManager;
    public IDeviceManager mIDeviceManager;
    public ISoftwareManager mISoftwareManager;
    public IServicePreference mIServicePreference;
    public INetworkManager mINetworkManager;
    public ICertificateManager mICertificateManager;
    public SunmiCustomApi mSunmiCustomApi;
    public SPIPed mSPIPed;
    public SPICommManager mDalsaLiaManager;
    public SPIPhoneManager mSPIPhoneManager;

    private static final Object[] SERVICES = new Object[18];
    private ConnectCallback callback;

    public interface ConnectCallback {
        void onConnectPaySDK();

        void onDisconnectPaySDK();
    }

    public static SunmiPayKernel getInstance() {
        return INSTANCE;
    }

    public void initPaySDK(Context context, ConnectCallback callback) {
        synchronized (SERVICES) {
            if (SERVICES[0] == null) {
                BasicOptV2 basic = new BasicOptV2();
                INetworkManager network = new INetworkManager();
                Object[] all = {basic, new ReadCardOptV2(), new EMVOptV2(), new PinPadOptV2(), new SecurityOptV2(),
                        new PrinterOptV2(), new IDeviceInfo(), new ISystemUIManager(basic), new ISystemManager(),
                        new IDeviceManager(), new ISoftwareManager(), new IServicePreference(), network,
                        new ICertificateManager(), new SunmiCustomApi(), new SPIPed(), new SPICommManager(network),
                        new SPIPhoneManager()};
                System.arraycopy(all, 0, SERVICES, 0, all.length);
            }
            int i = 0;
            mBasicOptV2 = (BasicOptV2) SERVICES[i++];
            mReadCardOptV2 = (ReadCardOptV2) SERVICES[i++];
            mEMVOptV2 = (EMVOptV2) SERVICES[i++];
            mPinPadOptV2 = (PinPadOptV2) SERVICES[i++];
            mSecurityOptV2 = (SecurityOptV2) SERVICES[i++];
            mPrinterOptV2 = (PrinterOptV2) SERVICES[i++];
            mIDeviceInfo = (IDeviceInfo) SERVICES[i++];
            mISystemUIManager = (ISystemUIManager) SERVICES[i++];
            mISystemManager = (ISystemManager) SERVICES[i++];
            mIDeviceManager = (IDeviceManager) SERVICES[i++];
            mISoftwareManager = (ISoftwareManager) SERVICES[i++];
            mIServicePreference = (IServicePreference) SERVICES[i++];
            mINetworkManager = (INetworkManager) SERVICES[i++];
            mICertificateManager = (ICertificateManager) SERVICES[i++];
            mSunmiCustomApi = (SunmiCustomApi) SERVICES[i++];
            mSPIPed = (SPIPed) SERVICES[i++];
            mDalsaLiaManager = (SPICommManager) SERVICES[i++];
            mSPIPhoneManager = (SPIPhoneManager) SERVICES[i];
        }
        this.callback = callback;
        // The callback runs at once on the caller's thread, before initPaySDK returns; the Sunmi
        // SDK binds to its service and calls onConnectPaySDK later, once that connection is made.
        callback.onConnectPaySDK();
    }

    public void destroyPaySDK() {
        mBasicOptV2 = null;
        mReadCardOptV2 = null;
        mEMVOptV2 = null;
        mPinPadOptV2 = null;
        mSecurityOptV2 = null;
        mPrinterOptV2 = null;
        mIDeviceInfo = null;
        mISystemUIManager = null;
        mISystemManager = null;
        mIDeviceManager = null;
        mISoftwareManager = null;
        mIServicePreference = null;
        mINetworkManager = null;
        mICertificateManager = null;
        mSunmiCustomApi = null;
        mSPIPed = null;
        mDalsaLiaManager = null;
        mSPIPhoneManager = null;
        if (callback != null) callback.onDisconnectPaySDK();
    }
}
