package com.sunmi.pay.hardware.aidlv2.print;

import android.os.RemoteException;

/** Stand-in for the Sunmi pay SDK's printer settings: the print darkness. */
public class PrinterOptV2 {

    public int grayLevel;

    public int setGrayLevel(int level) throws RemoteException {
        grayLevel = level;
        return 0;
    }
}
