/*
 * Binder callback for a system update. Progress is only logged, while an update failure or a
 * package verification failure sets SunmiServices.updateResult to the generic error code and logs
 * the message.
 */
package app.system.sp;

import android.os.RemoteException;
import android.util.Log;

import br.com.calmeza.EGenericsReturnsSP;

import com.sunmi.tmsmaster.aidl.systemmanager.listener.OnSystemUpdateListener;

public class SystemUpdateListener extends OnSystemUpdateListener.Stub {
    /**
     * The service argument is not stored. No callback here writes a success value, so updateResult
     * keeps its earlier value unless a failure arrives.
     */
    public SystemUpdateListener(SunmiServices service) {
    }

    @Override
    public void progress(int i) throws RemoteException {
        Log.d("UPDATE FIRMWARE: ", "Progress: " + i + "%");
    }

    @Override
    public void updateSystemFail(String s) throws RemoteException {
        SunmiServices.updateResult = EGenericsReturnsSP.GENERIC_ERROR.getCode();
        Log.d("UPDATE FIRMWARE: ", s);

    }

    @Override
    public void verifyPackageFail(String s) throws RemoteException {
        SunmiServices.updateResult = EGenericsReturnsSP.GENERIC_ERROR.getCode();
        Log.d("UPDATE FIRMWARE: ", s);
    }
}
