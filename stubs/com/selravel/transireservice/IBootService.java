package com.selravel.transireservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the terminal's boot logo service (AIDL interface IBootService); TransireService serves it in-process.
 */
public interface IBootService extends IInterface {
    int setBootLogoBmpPath(String path) throws RemoteException;

    /**
     * Lacks the generated onTransact, so calls from another process never reach these methods.
     */
    abstract class Stub extends Binder implements IBootService {
        static final String DESCRIPTOR = "com.selravel.transireservice.IBootService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBootService asInterface(IBinder binder) {
            // A remote binder gives null; AIDL-generated asInterface would return a Proxy.
            return binder == null ? null : (IBootService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
