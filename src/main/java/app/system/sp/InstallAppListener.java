/*
 * Binder callback that records the outcome of an app installation in the static
 * SunmiServices.installResult and logs each event through BlockLogger. Success writes 0, while the
 * error and fail callbacks write the code they receive. onInstallFinished only logs and leaves the
 * stored result unchanged.
 */
package app.system.sp;

import android.os.RemoteException;

import com.sunmi.tmsmaster.aidl.softwaremanager.OnInstallAppListener;

import util.BlockLogger;

public class InstallAppListener extends OnInstallAppListener.Stub {
    /**
     * The service argument is not kept; results go to a static field, so all instances share one
     * result slot.
     */
    public InstallAppListener(SunmiServices service) {
    }

    @Override
    public void onInstallSuccess(String s) throws RemoteException {
        BlockLogger.getInstance().logBlock("SPSystemConfig", "installApp()", "onInstallSuccess(): " + s);
        SunmiServices.installResult = 0;
    }

    @Override
    public void onInstallError(int i) throws RemoteException {
        BlockLogger.getInstance().logBlock("SPSystemConfig", "installApp()", "onInstallError(): " + i);
        SunmiServices.installResult = i;
    }

    @Override
    public void onInstallFinished() throws RemoteException {
        BlockLogger.getInstance().logBlock("SPSystemConfig", "installApp()", "onInstallFinished(): ");
    }

    @Override
    public void onInstallFail(String s, int i) throws RemoteException {
        BlockLogger.getInstance().logBlock("SPSystemConfig", "installApp()", "onInstallFail(): " + i + " | " + s);
        SunmiServices.installResult = i;
    }
}
