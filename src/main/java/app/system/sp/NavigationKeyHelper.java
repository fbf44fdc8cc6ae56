/*
 * Holds device service handles and answers whether a navigation key is enabled by asking the
 * system UI manager. Of the four handles, only systemUiManager is used in this class.
 */
package app.system.sp;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.devicemanager.IDeviceManager;
import com.sunmi.tmsmaster.aidl.systemuimanager.ISystemUIManager;

import sunmi.paylib.SunmiCustomApi;

public class NavigationKeyHelper {
    public final SunmiCustomApi sunmiApi;
    public final BasicOptV2 basicOpt;
    public final ISystemUIManager systemUiManager;
    public final IDeviceManager deviceManager;

    public NavigationKeyHelper(SunmiCustomApi sunmiApi, BasicOptV2 basicOpt, ISystemUIManager systemUiManager, IDeviceManager deviceManager) {
        this.sunmiApi = sunmiApi;
        this.basicOpt = basicOpt;
        this.systemUiManager = systemUiManager;
        this.deviceManager = deviceManager;
    }

    public final boolean isKeyEnabled(int key) {
        try {
            // A RemoteException is reported as false, so a caller cannot tell a disabled key from
            // a failed query.
            return systemUiManager.isNavigationKeyEnabled(key);
        } catch (RemoteException e) {
            return false;
        }
    }
}
