package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Stand-in for the Sunmi TMS software manager. installApp takes an APK file (a zip holding
 * AndroidManifest.xml) and keeps it as installed, under the file's name less ".apk"; errors:
 * -100 not an APK. uninstallApp removes such an app; -200 when it is not installed. Apps are
 * enabled and the launcher set in the public state.
 */
public class ISoftwareManager {

    public final Map<String, Boolean> installed = new LinkedHashMap<>();
    public String launcher;

    public void installApp(String path, OnInstallAppListener listener) throws RemoteException {
        File apk = new File(path);
        boolean valid;
        try (ZipFile zip = new ZipFile(apk)) {
            valid = zip.getEntry("AndroidManifest.xml") != null;
        } catch (java.io.IOException e) {
            valid = false;
        }
        if (!valid) {
            listener.onInstallFail(path, -100);
        } else {
            String name = apk.getName().replaceFirst("\\.apk$", "");
            installed.put(name, true);
            listener.onInstallSuccess(name);
        }
        listener.onInstallFinished();
    }

    public void uninstallApp(String packageName, OnUninstallAppListener listener) throws RemoteException {
        if (installed.remove(packageName) == null) listener.onUnInstallFail(packageName, -200);
        else listener.onUnInstallSuccess(packageName);
        listener.onUnInstallFinished();
    }

    public int setLauncherApp(String packageName, String activity) throws RemoteException {
        launcher = packageName + "/" + activity;
        return 0;
    }

    public List<String> getUndeletableAppList() throws RemoteException {
        return new ArrayList<>();
    }

    public String getForegroundPackage() throws RemoteException {
        return launcher == null ? "" : launcher.substring(0, launcher.indexOf('/'));
    }

    public boolean switchAppEnable(String packageName, boolean enable) throws RemoteException {
        if (!installed.containsKey(packageName)) return false;
        installed.put(packageName, enable);
        return true;
    }
}
