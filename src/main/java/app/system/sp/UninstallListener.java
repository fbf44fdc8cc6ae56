/*
 * Binder callback that stores the uninstall outcome in the static SunmiServices.uninstallResult: 0
 * on success, and the received code on error or fail. When the uninstall finishes, the stored
 * value is left unchanged and nothing else happens.
 */
package app.system.sp;

import android.os.RemoteException;

import com.sunmi.tmsmaster.aidl.softwaremanager.OnUninstallAppListener;

public class UninstallListener extends OnUninstallAppListener.Stub {
    public UninstallListener(SunmiServices service) {
    }

    @Override
    public void onUnInstallSuccess(String s) throws RemoteException {
        SunmiServices.uninstallResult = 0;
    }

    @Override
    public void onUnInstallError(int i) throws RemoteException {
        SunmiServices.uninstallResult = i;
    }

    @Override
    public void onUnInstallFinished() throws RemoteException {

    }

    @Override
    public void onUnInstallFail(String s, int i) throws RemoteException {
        SunmiServices.uninstallResult = i;
    }
}
