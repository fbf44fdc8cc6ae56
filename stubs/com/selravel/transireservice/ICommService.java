package com.selravel.transireservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Stand-in for the terminal's communication service (AIDL interface ICommService); TransireService serves it in-process.
 */
public interface ICommService extends IInterface {
    List<SupportUartInfo> getSupportUartInfoList() throws RemoteException;
    boolean getEthernetIfaceState() throws RemoteException;
    LanParam getLanConfig() throws RemoteException;
    void setLanParam(LanParam param) throws RemoteException;
    void setLanProxyInfo(LanProxyInfo info) throws RemoteException;
    int setMobileApn(String apn, String userName, String password) throws RemoteException;
    boolean isBtEnable() throws RemoteException;
    void setBtEnable(boolean enable) throws RemoteException;
    boolean isLanEnable() throws RemoteException;
    void setLanEnable(boolean enable) throws RemoteException;
    boolean isMobileDataEnable() throws RemoteException;
    void setMobileDataEnable(boolean enable) throws RemoteException;
    boolean isWifiEnable() throws RemoteException;
    void setWifiEnable(boolean enable) throws RemoteException;

    /**
     * Lacks the generated onTransact, so calls from another process never reach these methods.
     */
    abstract class Stub extends Binder implements ICommService {
        static final String DESCRIPTOR = "com.selravel.transireservice.ICommService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommService asInterface(IBinder binder) {
            // A remote binder gives null; AIDL-generated asInterface would return a Proxy.
            return binder == null ? null : (ICommService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
