package com.sunmi.tmsmaster.aidl.deviceinfo;

import android.os.Build;
import android.os.RemoteException;

/** Stand-in for the Sunmi TMS device information service: the values come from Build. */
public class IDeviceInfo {

    public String getSerialNo() throws RemoteException {
        return Build.SERIAL;
    }

    public String getModel() throws RemoteException {
        return Build.MODEL;
    }

    public String getROMVersion() throws RemoteException {
        return Build.DISPLAY;
    }

    public String getFirmwareVersion() throws RemoteException {
        return Build.BOOTLOADER;
    }

    public String getHardwareVersion() throws RemoteException {
        return Build.HARDWARE;
    }

    /**
     * Always an empty string in this stub, not the device's IMEI.
     */
    public String getIMEI() throws RemoteException {
        return "";
    }
}
