package com.sunmi.tmsmaster.aidl.pm;

import android.os.RemoteException;

/** Stand-in for the Sunmi TMS preference service: the customer resource version. */
public class IServicePreference {

    public String getResVer() throws RemoteException {
        return "1.0";
    }
}
