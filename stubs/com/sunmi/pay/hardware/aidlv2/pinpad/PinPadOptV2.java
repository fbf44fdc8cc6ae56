package com.sunmi.pay.hardware.aidlv2.pinpad;

import android.os.RemoteException;

/** Stand-in for the Sunmi pay SDK's PIN pad screen; nothing is on it to cancel. */
public class PinPadOptV2 {

    public int cancelInputPin() throws RemoteException {
        return 0;
    }
}
