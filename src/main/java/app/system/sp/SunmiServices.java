/*
 * Bundles the vendor service handles used by the app system helpers. The last update, install and
 * uninstall results are kept in static fields that the listener classes write. Each result starts
 * at -10000 and keeps it until a callback replaces it. buildBundle assembles a key/type/value
 * Bundle from its arguments.
 */
package app.system.sp;

import android.os.Bundle;

import br.com.calmeza.sys.SPSysException;
import br.com.calmeza.sys.enums.ESysReturnsSP;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.deviceinfo.IDeviceInfo;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.softwaremanager.ISoftwareManager;
import com.sunmi.tmsmaster.aidl.systemmanager.ISystemManager;

import sunmi.paylib.SunmiCustomApi;

public class SunmiServices {
    // Last results reported by the system update, install and uninstall listeners.
    public static int updateResult = -10000;
    public final BasicOptV2 basicOpt;
    public static int installResult = -10000;
    public static int uninstallResult = -10000;
    public final SunmiCustomApi sunmiApi;
    public final ISoftwareManager softwareManager;
    public final ISystemManager systemManager;
    public final IDeviceManager deviceManager;
    public final IDeviceInfo deviceInfo;

    public SunmiServices(SunmiCustomApi sunmiApi, BasicOptV2 basicOpt, ISoftwareManager softwareManager, ISystemManager systemManager,
                  IDeviceManager deviceManager, IDeviceInfo deviceInfo) {
        this.basicOpt = basicOpt;
        this.softwareManager = softwareManager;
        this.systemManager = systemManager;
        this.deviceManager = deviceManager;
        this.deviceInfo = deviceInfo;
        this.sunmiApi = sunmiApi;
    }

    /**
     * When shouldHook is true, both type and value are set to "native"; otherwise both hold the
     * type argument. For example, buildBundle(false, "k", "int") gives key=k, type=int, value=int.
     */
    public final Bundle buildBundle(boolean shouldHook, String key, String type) throws SPSysException{
        Bundle bundle = new Bundle();
        try {
            bundle.putString("key", key);
            bundle.putString("type", shouldHook ? "native" : type);
            bundle.putString("value", shouldHook ? "native" : type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SPSysException(ESysReturnsSP.GENERIC_ERROR);
        }

        return bundle;
    }

}
