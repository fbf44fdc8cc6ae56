package com.sunmi.tmsmaster.aidl.systemuimanager;

import android.os.RemoteException;

/**
 * Stand-in for the Sunmi TMS system UI manager: status bar and brightness state; the navigation
 * bar's state comes from the hidden-items mask the basic service keeps (BasicOptV2).
 */
public class ISystemUIManager {

    private final com.sunmi.pay.hardware.aidlv2.system.BasicOptV2 basic;
    public boolean statusBarVisible = true;
    public int brightness = 50;
    public boolean autoBrightness;

    public ISystemUIManager(com.sunmi.pay.hardware.aidlv2.system.BasicOptV2 basic) {
        this.basic = basic;
    }

    public boolean isNavigationBarEnabled() throws RemoteException {
        return basic.hiddenNavigationItems == 0;
    }

    public boolean isNavigationBarVisible() throws RemoteException {
        return basic.navigationBarVisible == 1;
    }

    /**
     * Key 1 back, 2 home, 3 recent: enabled unless the hidden-items mask holds its status bar
     * flag (back 0x400000, home 0x200000, recent 0x1000000).
     */
    public boolean isNavigationKeyEnabled(int key) throws RemoteException {
        int flag = key == 1 ? 0x400000 : key == 2 ? 0x200000 : key == 3 ? 0x1000000 : 0;
        return (basic.hiddenNavigationItems & flag) == 0;
    }

    public boolean isStatusBarEnabled() throws RemoteException {
        return basic.statusBarDropDownMode == 0;
    }

    public boolean isStatusBarVisible() throws RemoteException {
        return statusBarVisible;
    }

    public void showStatusBar(boolean show) throws RemoteException {
        statusBarVisible = show;
    }

    public void resetStatusBar() throws RemoteException {
        statusBarVisible = true;
        basic.statusBarDropDownMode = 0;
    }

    public void setScreenBrightness(boolean auto, int level) throws RemoteException {
        autoBrightness = auto;
        brightness = level;
    }
}
