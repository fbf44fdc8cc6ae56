/*
 * Declares uninstall callbacks; unlike generated AIDL, its Stub lacks asInterface and onTransact.
 */
package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi TMS uninstall listener (AIDL interface and its Stub). */
public interface OnUninstallAppListener extends IInterface {

    void onUnInstallSuccess(String packageName) throws RemoteException;

    void onUnInstallError(int code) throws RemoteException;

    void onUnInstallFinished() throws RemoteException;

    void onUnInstallFail(String packageName, int code) throws RemoteException;

    abstract class Stub extends Binder implements OnUninstallAppListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
