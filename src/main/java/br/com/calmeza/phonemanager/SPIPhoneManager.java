/*
 * Phone and radio control, where every method is abstract and declares SPPhoneException, so all
 * behaviour and error reporting come from the implementation. Most calls take a SIM slot.
 * getSubIdSP returns int subscription ids for a slot, the kind of value setDefaultDataSubIdSP
 * takes.
 */
package br.com.calmeza.phonemanager;

import android.telephony.PhoneStateListener;
import java.util.List;

/**
 * Phone manager: SIM slots, roaming, preferred network, airplane mode and virtual SIM.
 */
public interface SPIPhoneManager {
    /**
     * event and slot are bare ints with no range defined by this interface.
     */
    void listenPhoneStateSP(PhoneStateListener listener, int event, int slot) throws SPPhoneException;
    boolean isDualSimSP() throws SPPhoneException;
    /**
     * Only a slot is given; the network type to prefer is not a parameter.
     */
    boolean setPreferredNetworkTypeSP(int slot) throws SPPhoneException;
    int[] getSubIdSP(int slot) throws SPPhoneException;
    void setDefaultDataSubIdSP(int subId) throws SPPhoneException;
    boolean isSimCardLockSP(int slot) throws SPPhoneException;
    List<SPOperatorInfo> getCellNetworkScanResultsSP(int slot) throws SPPhoneException;
    void setDataRoamingEnabledSP(int slotId, boolean roamingEnabled) throws SPPhoneException;
    boolean getDataRoamingEnabledSP(int slotid) throws SPPhoneException;
    void forgetSavedWifiSP() throws SPPhoneException;
    boolean isAirplaneModeEnableSP() throws SPPhoneException;
    void enableAirplaneModeSP(boolean enable) throws SPPhoneException;
    boolean isVSimDataInUseSP() throws SPPhoneException;
    void turnOnVSimDataSP(boolean result) throws SPPhoneException;
}
