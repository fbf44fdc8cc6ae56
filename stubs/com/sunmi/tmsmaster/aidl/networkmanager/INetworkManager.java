package com.sunmi.tmsmaster.aidl.networkmanager;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi TMS network manager: an APN table (a new APN is refused when one with
 * the same apn exists; ids count from 1), the current APN per SIM slot, and the mobile data switch
 * of the two slots.
 */
public class INetworkManager {

    public final List<APNConfigInfo> apns = new ArrayList<>();
    public final boolean[] mobileData = {true, false};
    public int currentApnId;
    private int nextId = 1;

    public boolean addAPN(APNConfigInfo apn) throws RemoteException {
        for (APNConfigInfo a : apns) if (a.apn != null && a.apn.equals(apn.apn)) return false;
        apn._id = String.valueOf(nextId++);
        apns.add(apn);
        return true;
    }

    public boolean updateAPN(APNConfigInfo apn) throws RemoteException {
        for (int i = 0; i < apns.size(); i++)
            if (apns.get(i)._id.equals(apn._id)) {
                apns.set(i, apn);
                return true;
            }
        return false;
    }

    public List<ApnModel> getApnList() throws RemoteException {
        List<ApnModel> list = new ArrayList<>();
        for (APNConfigInfo a : apns) {
            ApnModel m = new ApnModel();
            m.id = a._id;
            m.name = a.name;
            m.apn = a.apn;
            list.add(m);
        }
        return list;
    }

    public boolean setAPN(int id) throws RemoteException {
        for (APNConfigInfo a : apns)
            if (a._id.equals(String.valueOf(id))) {
                currentApnId = id;
                return true;
            }
        return false;
    }

    /**
     * Derived from the two data switches: 1 only when slot 1 is on and slot 0 is off, so with both
     * on the answer is 0.
     */
    public int getCurrentNetworkSlot() throws RemoteException {
        return mobileData[1] && !mobileData[0] ? 1 : 0;
    }

    /**
     * The slot argument is ignored: both slots report the one APN last chosen by setAPN, or an
     * empty string before any.
     */
    public String getCurrentAPN(int slot) throws RemoteException {
        for (APNConfigInfo a : apns) if (a._id.equals(String.valueOf(currentApnId))) return a.apn;
        return "";
    }

    public void enableMobileNetwork(int slot, boolean enable) throws RemoteException {
        mobileData[slot] = enable;
    }

    public void resetNetworkSettings() throws RemoteException {
        apns.clear();
        currentApnId = 0;
        mobileData[0] = true;
        mobileData[1] = false;
    }
}
