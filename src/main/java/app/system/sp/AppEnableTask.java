/*
 * Runnable that asks the software manager service to enable or disable one package. It logs the
 * undeletable app list, the foreground package and the boolean returned by the switch call. A
 * RemoteException is only printed, so the caller gets no result back.
 */
package app.system.sp;

import android.os.RemoteException;
import android.util.Log;

import java.util.List;

public class AppEnableTask implements Runnable {

    public final SunmiServices service;
    public final String packageName;
    public final boolean enable;

    public AppEnableTask(SunmiServices service, String packageName, boolean enable) {
        this.service = service;
        this.packageName = packageName;
        this.enable = enable;
    }

    @Override
    public void run() {
        try {
            List<String> retList = service.softwareManager.getUndeletableAppList();
            String foregroundPackage = service.softwareManager.getForegroundPackage();
            Log.d("Retorno lista: ", "Ret: " + retList);
            Log.d("Retorno string: ", "Ret: " + foregroundPackage);
            // The enable/disable call is made inside the log argument, so removing this log line
            // also removes the action itself.
            Log.d("Retorno bool: ", "Ret: " + service.softwareManager.switchAppEnable(packageName, enable));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
