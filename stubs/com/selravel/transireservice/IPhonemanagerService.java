package com.selravel.transireservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Stand-in for the terminal's phone manager service (AIDL interface IPhonemanagerService); TransireService serves it in-process.
 */
public interface IPhonemanagerService extends IInterface {
    void enableAirplaneMode(boolean enable) throws RemoteException;
    boolean isAirplaneModeEnable() throws RemoteException;
    void forgetSavedWifi() throws RemoteException;
    List<OperatorInfoBean> getCellNetworkScanResults(int subId) throws RemoteException;
    boolean getDataRoamingEnabled(int subId) throws RemoteException;
    void setDataRoamingEnabled(int subId, boolean enabled) throws RemoteException;
    int[] getSubId(int slotId) throws RemoteException;
    boolean isDualSim() throws RemoteException;
    boolean isSimCardLock(int slotId) throws RemoteException;
    void setDefaultDataSubId(int subId) throws RemoteException;
    boolean setPreferredNetworkType(int subId, int type) throws RemoteException;

    /**
     * Lacks the generated onTransact, so remote calls never reach these methods.
     */
    abstract class Stub extends Binder implements IPhonemanagerService {
        static final String DESCRIPTOR = "com.selravel.transireservice.IPhonemanagerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhonemanagerService asInterface(IBinder binder) {
            // A remote binder gives null; AIDL-generated asInterface would return a Proxy.
            return binder == null ? null : (IPhonemanagerService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
