package com.selravel.transireservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import app.dalsalia.bean.NameCountsParcel;
import app.dalsalia.bean.NamedFlagParcel;
import java.util.List;

/**
 * Stand-in for the terminal's network rule service (AIDL interface INetworkService); TransireService serves it in-process.
 */
public interface INetworkService extends IInterface {
    List<NamedFlagParcel> getAppNetworkRuleList() throws RemoteException;
    int addAppNetworkRule(NamedFlagParcel rule) throws RemoteException;
    int deleteAppNetworkRule(NamedFlagParcel rule) throws RemoteException;
    int deleteAllAppNetRules() throws RemoteException;
    int addSysNetworkRule(String address, boolean white) throws RemoteException;
    int deleteSysNetworkRule(String address, boolean white) throws RemoteException;
    List<String> getSysBlackNetworkRuleList() throws RemoteException;
    List<String> getSysWhiteNetworkRuleList() throws RemoteException;
    List<NameCountsParcel> getAppNetVisitRecordList(String start, String end) throws RemoteException;
    List<NameCountsParcel> getAppNetVisitRecordListByPkg(String packageName, String start, String end) throws RemoteException;
    void setHostUseNet(String ip, String route) throws RemoteException;
    void removeHostUseNet(String ip, String route) throws RemoteException;

    /**
     * Lacks the generated onTransact, so calls from another process never reach these methods.
     */
    abstract class Stub extends Binder implements INetworkService {
        static final String DESCRIPTOR = "com.selravel.transireservice.INetworkService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetworkService asInterface(IBinder binder) {
            // A remote binder gives null; AIDL-generated asInterface would return a Proxy.
            return binder == null ? null : (INetworkService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
