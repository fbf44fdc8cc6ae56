package com.sunmi.statuslampmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi K2 status lamp service interface (AIDL interface and its Stub). */
public interface IStateLamp extends IInterface {

    String DESCRIPTOR = "com.sunmi.statuslampmanager.IStateLamp";

    void controlLamp(int status, String lamp) throws RemoteException;

    void controlLampForLoop(int status, long onMillis, long offMillis, String lamp) throws RemoteException;

    void closeAllLamp() throws RemoteException;

    abstract class Stub extends Binder implements IStateLamp {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here, where generated AIDL code would wrap it in a proxy.
         */
        public static IStateLamp asInterface(IBinder binder) {
            return binder == null ? null : (IStateLamp) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
