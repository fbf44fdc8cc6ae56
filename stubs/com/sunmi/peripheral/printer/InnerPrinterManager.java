package com.sunmi.peripheral.printer;

import android.content.Context;

/** Stand-in for the Sunmi printer library's binder: connects at once to the one stand-in inner printer. */
public class InnerPrinterManager {

    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();
    private final SunmiPrinterService service = new SunmiPrinterService();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) throw new InnerPrinterException("no context or callback");
        callback.onConnected(service);
        return true;
    }
}
