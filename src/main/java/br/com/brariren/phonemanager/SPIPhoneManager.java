package br.com.brariren.phonemanager;

import br.com.calmeza.phonemanager.SPOperatorInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * Methods taking subId act on one subscription, while those taking slotId act on a physical SIM
 * slot; getSubIdSP converts a slot into its subIds. In SPPhoneManager every method backed by the
 * remote service throws SERVICE_UNAVAILABLE_CODE when no service was obtained. A failed remote
 * call does not throw: getters return false, an empty list or an empty array, and setters return
 * normally. So a false or empty result can mean either the real state or a failed call. The VSim
 * methods always throw METHOD_UNAVAILABLE_CODE there.
 */
public interface SPIPhoneManager {

    /**
     * Method to enable the device airplane mode.
     * Use this method to disable the device network connection (3G, 4G, Wi-Fi).
     *
     * @param enable Use {@code true} for enabling the airplane mode and {@code false} to otherwise.
     * @throws SPPhoneException
     * 
     */
	public void enableAirplaneModeSP(boolean enable) throws SPPhoneException;


    /**
     * Method that clears the saved Wi-Fi network information.
     *		
     * @throws SPPhoneException
     * 
     */
    public void forgetSavedWifiSP() throws SPPhoneException;

    
    /**
     * Get cell network candidate list and scan result.
     *
     * @return the list of candidate network
     * @throws SPPhoneException
     * 
     */
    public List<SPOperatorInfo> getCellNetworkScanResultsSP(int subId) throws SPPhoneException;
    
    /**
     * Get the current status of the Data Roaming (Enabled/Disabled).
     * 
     * @param subId
     * @return true if data roaming is currently enabled in system. Otherwise false.
     * @throws SPPhoneException
     */
    public boolean getDataRoamingEnabledSP(int subId) throws SPPhoneException;

    /**
     * Get the SUB IDs corresponding to the SIM card slot number.
     * 
     * @param slotId
     * @return the corresponding subIds.
     * @throws SPPhoneException
     */
    public int[] getSubIdSP(int slotId) throws SPPhoneException;

    /**
     * Retrieve the current airplane mode status.
     *
     * @return Return {@code true} if the airplane mode is enabled and {@code false} to otherwise.
     * @throws SPPhoneException
     * 
     */
    public boolean isAirplaneModeEnableSP() throws SPPhoneException;

    /**
     * Check if the device supports two SIMs.
     * 
     * @return true if the device has two SIM, otherwise false.
     * @throws SPPhoneException
     */
    public boolean isDualSimSP() throws SPPhoneException;


    /**
     * Check if the SIM Card of the Slot passed by parameter is blocked.
     *
     * @param slotId
     * @return {@code true} if the Slot is blocked; otherwise {@code false}.
     * @throws SPPhoneException
     * 
     */
    public boolean isSimCardLockSP(int slotId) throws SPPhoneException;

    /**
     * Check if the data VSim is being used.
     *
     * @return {@code true} if the data VSim is being used; otherwise {@code false}.
     * @throws SPPhoneException
     * 
     */
    public boolean isVSimDataInUseSP() throws SPPhoneException;

    /**
     * Allow you to listen to a phone event.
     * 
     * @param listener
     * @param events You can get some events at {@link android.telephony.PhoneStateListener}
     * @param subId the particular subscription id for which you would like to listen to.
     * @throws SPPhoneException
     * 
     */
    public void listenPhoneStateSP(PhoneStateListener listener, int events, int subId) throws SPPhoneException;


    /**
     *  Set the current status of the Data Roaming.
     *
     * @param subId the particular subscription id.
     * @param enabled set to true for turning ON the Data Roaming. Otherwise, set to false.
     * @throws SPPhoneException
     * 
     */
    public void setDataRoamingEnabledSP(int subId, boolean enabled) throws SPPhoneException;


    /**
     * Set the Subscription Id used for data.
     *
     * @param subId the particular subscription id which you would like to receive data.
     * @throws SPPhoneException
     * 
     */
    public void setDefaultDataSubIdSP(int subId) throws SPPhoneException;

    
    /**
     * Set the preferred network type.
     * 
     * @param subId the particular subscription id for which you would like to change the preferred network type
     * @param networkType is the preferred network type (1, 2 or 3; other values select the default mode).
     * 
     * @return true for success or false otherwise.
     */
    public boolean setPreferredNetworkTypeSP(int subId, int networkType) throws SPPhoneException;
    
    
    /**
     *  Turn ON the data VSim
     * 
     * @throws SPPhoneException
     * 
     */
    public void turnOnVSimDataSP() throws SPPhoneException;

    /**
     * Turn OFF the data VSim
     * 
     * @throws SPPhoneException
     * 
     */
    public void turnOffVSimDataSP() throws SPPhoneException;
}
