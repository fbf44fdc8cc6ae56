/*
 * Nothing here touches a radio: setPreferredNetworkType stores nothing and only answers false in
 * airplane mode, and listeners given to listenPhoneState are kept but never called, whereas on a
 * real terminal they receive phone state callbacks.
 */
package com.pax.dal;

import android.telephony.PhoneStateListener;

import com.pax.dal.entity.OperatorInfo;
import com.pax.dal.exceptions.PhoneDevException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PAX phone manager of a two-SIM terminal with one SIM in slot 0 (subscription
 * id 1): airplane mode, data roaming, default data subscription, preferred network, virtual SIM
 * data, and a network scan that finds the home operator. Code 1: no SIM in that slot.
 */
public class IPhoneManager {

    public boolean airplane;
    public final boolean[] roaming = new boolean[2];
    public int defaultDataSubId = 1;
    public boolean vsimData;
    public final List<PhoneStateListener> listeners = new ArrayList<>();

    private static void sim(int slot) throws PhoneDevException {
        if (slot != 0) throw new PhoneDevException(1, "no SIM in slot " + slot);
    }

    public void listenPhoneState(PhoneStateListener listener, int events, int slot) throws PhoneDevException {
        sim(slot);
        listeners.add(listener);
    }

    public boolean isDualSim() throws PhoneDevException {
        return true;
    }

    public boolean setPreferredNetworkType(int type) throws PhoneDevException {
        return !airplane;
    }

    public int[] getSubId(int slot) throws PhoneDevException {
        sim(slot);
        return new int[]{1};
    }

    public void setDefaultDataSubId(int subId) throws PhoneDevException {
        if (subId != 1) throw new PhoneDevException(1, "no subscription " + subId);
        defaultDataSubId = subId;
    }

    public boolean isSimCardLock(int slot) throws PhoneDevException {
        sim(slot);
        return false;
    }

    public List<OperatorInfo> getCellNetworkScanResults(int slot) throws PhoneDevException {
        sim(slot);
        List<OperatorInfo> found = new ArrayList<>();
        if (!airplane) found.add(new OperatorInfo("Stand-in Mobile", "Standin", "00101", OperatorInfo.State.CURRENT));
        return found;
    }

    public void setDataRoamingEnabled(int slot, boolean enable) throws PhoneDevException {
        sim(slot);
        roaming[slot] = enable;
    }

    public boolean getDataRoamingEnabled(int slot) throws PhoneDevException {
        sim(slot);
        return roaming[slot];
    }

    public boolean isAirplaneModeEnable() throws PhoneDevException {
        return airplane;
    }

    public void enableAirplaneMode(boolean enable) throws PhoneDevException {
        airplane = enable;
    }

    public boolean isVSimDataInUse() throws PhoneDevException {
        return vsimData;
    }

    public void turnOnVSimData() throws PhoneDevException {
        vsimData = true;
    }

    public void turnOffVSimData() throws PhoneDevException {
        vsimData = false;
    }
}
