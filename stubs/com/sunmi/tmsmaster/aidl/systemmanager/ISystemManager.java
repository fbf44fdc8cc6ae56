package com.sunmi.tmsmaster.aidl.systemmanager;

import android.os.RemoteException;

import com.sunmi.tmsmaster.aidl.systemmanager.listener.OnSystemUpdateListener;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Sunmi TMS system manager. updateSystem checks the package (a zip file); a bad
 * one fails verification; a good one reports progress and is kept in updatePackage, as the
 * terminal would then reboot into it.
 */
public class ISystemManager {

    public boolean otaEnabled = true;
    public String updatePackage;

    public void enableSystemOTA(boolean enable) throws RemoteException {
        otaEnabled = enable;
    }

    public boolean isSystemOTAEnable() throws RemoteException {
        return otaEnabled;
    }

    public void updateSystem(String path, OnSystemUpdateListener listener) throws RemoteException {
        try (ZipFile zip = new ZipFile(new File(path))) {
            if (zip.size() == 0) throw new java.io.IOException("empty");
        } catch (java.io.IOException e) {
            listener.verifyPackageFail(path + ": " + e.getMessage());
            return;
        }
        for (int p = 0; p <= 100; p += 50) listener.progress(p);
        updatePackage = path;
    }
}
