package com.sunmi.extprinterservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi K2 external printer service interface (AIDL interface and its Stub). */
public interface ExtPrinterService extends IInterface {

    String DESCRIPTOR = "com.sunmi.extprinterservice.ExtPrinterService";

    int printText(String text) throws RemoteException;

    int lineWrap(int lines) throws RemoteException;

    int cutPaper(int mode, int distance) throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    int sendRawData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements ExtPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExtPrinterService asInterface(IBinder binder) {
            // Unlike an AIDL-generated Stub, with no Proxy here a binder from another process
            // gives null.
            return binder == null ? null : (ExtPrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
