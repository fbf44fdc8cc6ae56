package app.printer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Kozen printer service's callback (AIDL PrinterCallback): told when a job
 * starts, how far it got (mm printed) and when it completes or fails.
 */
public interface PrinterCallback extends IInterface {
    void onStart() throws RemoteException;

    void onComplete() throws RemoteException;

    void onLength(double current, double total) throws RemoteException;

    void onException(int errorCode, String detail) throws RemoteException;

    abstract class PrinterCallbackStub extends Binder implements PrinterCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
