package com.sunmi.pay.hardware.aidlv2.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Sunmi pay SDK's PIN pad listener (AIDL interface and its Stub). */
public interface PinPadListenerV2 extends IInterface {

    void onPinLength(int len) throws RemoteException;

    void onConfirm(int pinType, byte[] pinBlock) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(int code) throws RemoteException;

    abstract class Stub extends Binder implements PinPadListenerV2 {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
