package sunmi.paylib.adapter.spiphonemanager;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi pay SDK adapter's phone manager of a two-SIM terminal with one SIM in
 * slot 0 (subscription id 1): subscriptions, data roaming, preferred network and a network scan
 * that finds the home operator. A call on the empty slot fails with RemoteException.
 */
public class SPIPhoneManager {

    public final boolean[] roaming = new boolean[2];
    public final int[] preferredNetwork = new int[2];

    private static void sim(int slot) throws RemoteException {
        if (slot != 0) throw new RemoteException("no SIM in slot " + slot);
    }

    public int getSimSlotCountSP() throws RemoteException {
        return 2;
    }

    public int[] getSubIdSP(int slot) throws RemoteException {
        sim(slot);
        return new int[]{1};
    }

    /** The slot of a subscription id. */
    public int getSlotSP(int subId) throws RemoteException {
        if (subId != 1) throw new RemoteException("no subscription " + subId);
        return 0;
    }

    public boolean isSimLockedSP(int slot) throws RemoteException {
        sim(slot);
        return false;
    }

    public boolean setPreferredNetworkTypeSP(int slot, int type) throws RemoteException {
        sim(slot);
        preferredNetwork[slot] = type;
        return true;
    }

    public void setDataRoamingEnabledSP(int slot, boolean enable) throws RemoteException {
        sim(slot);
        roaming[slot] = enable;
    }

    public boolean getDataRoamingEnabledSP(int slot) throws RemoteException {
        sim(slot);
        return roaming[slot];
    }

    /** Operators found: {long name, short name, MCC+MNC, state}. */
    public List<String[]> scanNetworksSP(int slot) throws RemoteException {
        sim(slot);
        List<String[]> found = new ArrayList<>();
        found.add(new String[]{"Stand-in Mobile", "Standin", "00101", "CURRENT"});
        return found;
    }
}
