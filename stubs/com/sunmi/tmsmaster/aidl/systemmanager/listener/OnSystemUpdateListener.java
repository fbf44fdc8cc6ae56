package com.sunmi.tmsmaster.aidl.systemmanager.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi TMS system update listener (AIDL interface and its Stub). */
public interface OnSystemUpdateListener extends IInterface {

    void progress(int percent) throws RemoteException;

    void updateSystemFail(String reason) throws RemoteException;

    void verifyPackageFail(String reason) throws RemoteException;

    abstract class Stub extends Binder implements OnSystemUpdateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
