/*
 * Holds the SDK version string and one shared service manager, which init creates lazily.
 */
package br.com.brariren;

import android.content.Context;

import com.selravel.transireservice.SelravelServiceManager;

public final class SPSdk {
    public static final String BUILD_VERSION = "V2.8.0";

    public static SelravelServiceManager sSelravelServiceManger;

    public static final void init(Context context) {
        // Only the first call initialises the manager; later calls keep the existing instance,
        // even when given a different Context.
        if (sSelravelServiceManger == null) {
            SelravelServiceManager.init(context);
            sSelravelServiceManger = SelravelServiceManager.getInstance();
        }
    }

    public static String getSdkVersion() {
        return BUILD_VERSION;
    }
}
