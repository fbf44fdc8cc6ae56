/*
 * Declares install callbacks; unlike generated AIDL, its Stub lacks asInterface and onTransact.
 */
package com.sunmi.tmsmaster.aidl.softwaremanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi TMS install listener (AIDL interface and its Stub). */
public interface OnInstallAppListener extends IInterface {

    void onInstallSuccess(String packageName) throws RemoteException;

    void onInstallError(int code) throws RemoteException;

    void onInstallFinished() throws RemoteException;

    void onInstallFail(String packageName, int code) throws RemoteException;

    abstract class Stub extends Binder implements OnInstallAppListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
