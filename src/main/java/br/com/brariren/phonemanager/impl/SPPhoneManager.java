package br.com.brariren.phonemanager.impl;

import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.brariren.phonemanager.SPIPhoneManager;
import br.com.calmeza.phonemanager.SPOperatorInfo;
import br.com.brariren.phonemanager.SPPhoneException;
import br.com.brariren.phonemanager.SPPhoneManagerErrorCode;

import com.selravel.transireservice.IPhonemanagerService;
import com.selravel.transireservice.OperatorInfoBean;
import com.selravel.transireservice.SelravelServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps IPhonemanagerService. The service reference is fetched once in the constructor and never
 * reassigned.
 */
public class SPPhoneManager implements SPIPhoneManager {

    // Constant -----------------------------------------------------------------------------------

    private static final String TAG = "SPPhoneManager";
    /**
     * Numeric operator states as compared in getCellNetworkScanResultsSP. UNKNOWN is never
     * compared; 0 reaches the final else branch.
     */
    private final int UNKNOWN = 0;
    private final int AVAILABLE = 1;
    private final int CURRENT = 2;
    private final int FORBIDDEN = 3;

    // Variables ----------------------------------------------------------------------------------

    private IPhonemanagerService mService;
    private Context mContext;

    // Constructor --------------------------------------------------------------------------------

    public SPPhoneManager(Context context){
        // If this is null, every service-backed method throws SERVICE_UNAVAILABLE_CODE for the
        // life of this instance.
        this.mService = SelravelServiceManager.getInstance().getPhonemanagerService();
        // Used only by listenPhoneStateSP.
        this.mContext = context;
    }

    // Public Methods -----------------------------------------------------------------------------

    /**
     * Method to enable the device airplane mode.
     * Use this method to disable the device network connection (3G, 4G, Wi-Fi).
     *
     * @param enable Use {@code true} for enabling the airplane mode and {@code false} to otherwise.
     * @throws SPPhoneException
     */
	@Override
    public void enableAirplaneModeSP(boolean enable) throws SPPhoneException{
        // Checked before the try, so a missing service surfaces as SERVICE_UNAVAILABLE_CODE rather
        // than a NullPointerException.
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        try {
            mService.enableAirplaneMode(enable);
        } catch (RemoteException e) {
            // The failure is printed and reported to the caller as SERVICE_UNAVAILABLE_CODE.
            e.printStackTrace();
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);
        }
    }

    /**
     * Method that clears the saved Wi-Fi network information.
     *
     * @throws SPPhoneException
     */
	@Override
    public void forgetSavedWifiSP() throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        try {
            mService.forgetSavedWifi();
        } catch (RemoteException e) {
            // The failure is printed and reported to the caller as SERVICE_UNAVAILABLE_CODE.
            e.printStackTrace();
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);
        }

    }

    /**
     * Get cell network candidate list and scan result.
     *
     * @return the list of candidate network
     * @throws SPPhoneException
     */
    @Override
    public List<SPOperatorInfo> getCellNetworkScanResultsSP(int subId) throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        SPOperatorInfo spOperator;
        List<SPOperatorInfo> operatorInfos = new ArrayList<>();

        try {
            // When the remote call fails, operatorInfos is returned empty, the same result as a
            // scan that found nothing.
            List<OperatorInfoBean> operatorInfoBeans = mService.getCellNetworkScanResults(subId);
            Log.i(TAG, "operatorInfoBeans.size = "+operatorInfoBeans.size());
            for(int i =0; i < operatorInfoBeans.size(); i++) {
                // A new object for each entry; reusing one object would make every list element
                // the same instance.
                spOperator = new SPOperatorInfo();
                spOperator.setmOperatorAlphaLongSP(operatorInfoBeans.get(i).getmOperatorAlphaLong());
                spOperator.setmOperatorAlphaShortSP(operatorInfoBeans.get(i).getmOperatorAlphaShort());
                spOperator.setmOperatorNumericSP(operatorInfoBeans.get(i).getmOperatorNumeric());
                // 1, 2 and 3 map to AVAILABLE, CURRENT and FORBIDDEN; 0 or any other value gives
                // UNKNOWN.
                if(operatorInfoBeans.get(i).getmState() == AVAILABLE) {
                    spOperator.setStateSP(SPOperatorInfo.SPState.AVAILABLE);
                } else if (operatorInfoBeans.get(i).getmState() == CURRENT) {
                    spOperator.setStateSP(SPOperatorInfo.SPState.CURRENT);
                } else if (operatorInfoBeans.get(i).getmState() == FORBIDDEN) {
                    spOperator.setStateSP(SPOperatorInfo.SPState.FORBIDDEN);
                } else {
                    spOperator.setStateSP(SPOperatorInfo.SPState.UNKNOWN);
                }
                operatorInfos.add(spOperator);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return operatorInfos;
    }

    /**
     * Get the current status of the Data Roaming (Enabled/Disabled).
     * 
     * @param subId
     * @return true if data roaming is currently enabled in system. Otherwise false.
     * @throws SPPhoneException
     */
	@Override
    public boolean getDataRoamingEnabledSP(int subId) throws SPPhoneException {
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // Returned unchanged if the remote call fails, which looks the same as roaming being off.
        boolean isEnabled = false;

        try {
            isEnabled = mService.getDataRoamingEnabled(subId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isEnabled;
    }

    /**
     * Get the SUB IDs corresponding to the SIM card slot number.
     * 
     * @param slotId
     * @return the corresponding subIds, or an empty array if the service call fails.
     * @throws SPPhoneException
     */
	@Override
    public int[] getSubIdSP(int slotId) throws SPPhoneException {
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // An empty array, not null, is what the method returns when the remote call fails.
        int[] subId = new int[0];
        try {
            subId = mService.getSubId(slotId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return subId;
    }

    /**
     * Retrieve the current airplane mode status.
     *
     * @return Return {@code true} if the airplane mode is enabled and {@code false} to otherwise.
     * @throws SPPhoneException
     */
	@Override
    public boolean isAirplaneModeEnableSP() throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // Stays false if the remote call fails.
        boolean isAirplaneModeEnable = false;
        try {
            isAirplaneModeEnable = mService.isAirplaneModeEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isAirplaneModeEnable;
    }

    /**
     * Check if the device supports two SIMs.
     * 
     * @return true if the device has two SIM, otherwise false.
     * @throws SPPhoneException
     */
	@Override
    public boolean isDualSimSP() throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // Stays false if the remote call fails, so a failure reads as single SIM.
        boolean isDualSim = false;
        try {
            isDualSim = mService.isDualSim();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isDualSim;
    }

    /**
     * Check if the SIM Card of the Slot passed by parameter is blocked.
     *
     * @param slotId
     * @return {@code true} if the Slot is blocked; otherwise {@code false}.
     * @throws SPPhoneException
     */
	@Override
    public boolean isSimCardLockSP(int slotId) throws SPPhoneException {
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // Stays false if the remote call fails, so a failure reads as not locked.
        boolean isSimCardLock = false;

        try {
            isSimCardLock = mService.isSimCardLock(slotId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isSimCardLock;
    }

    /**
     * Not available on this manufacturer; always throws.
     *
     * @throws SPPhoneException
     */
	@Override
    public boolean isVSimDataInUseSP() throws SPPhoneException {
        // Throws without checking mService, so it fails even when the service is present.
        throw new SPPhoneException(
                SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_MSG);
    }

    /**
     * Allow you to listen to a phone event.
     * 
     * @param listener
     * @param events You can get some events at {@link android.telephony.PhoneStateListener}
     * @param subId the particular subscription id for which you would like to listen to.
     * @throws SPPhoneException
     */
	@Override
    public void listenPhoneStateSP(PhoneStateListener listener, int events, int subId)throws SPPhoneException{
        // Does not use mService, so it works without the service and never throws
        // SERVICE_UNAVAILABLE_CODE. It needs the Context passed to the constructor.
        TelephonyManager telephonyManager = mContext.getSystemService(TelephonyManager.class);
        // Registers on a TelephonyManager scoped to subId; events is a PhoneStateListener LISTEN_
        // bit mask.
        telephonyManager.createForSubscriptionId(subId).listen(listener, events);
    }

    /**
     *  Set the current status of the Data Roaming.
     *
     * @param subId the particular subscription id.
     * @param enabled set to true for turning ON the Data Roaming. Otherwise, set to false.
     * @throws SPPhoneException
     */
	@Override
    public void setDataRoamingEnabledSP(int subId, boolean enabled)throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        try {
            mService.setDataRoamingEnabled(subId, enabled);
        } catch (RemoteException e) {
            // The failure is printed and reported to the caller as SERVICE_UNAVAILABLE_CODE.
            e.printStackTrace();
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);
        }
    }

    /**
     * Set the Subscription Id used for data.
     *
     * @param subId the particular subscription id which you would like to receive data.
     * @throws SPPhoneException
     */
	@Override
    public void setDefaultDataSubIdSP(int subId)throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        try {
            mService.setDefaultDataSubId(subId);
        } catch (RemoteException e) {
            // The failure is printed and reported to the caller as SERVICE_UNAVAILABLE_CODE.
            e.printStackTrace();
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);
        }
    }

    /**
     * Set the preferred network type.
     *
     * @param subId the particular subscription id for which you would like to change the preferred network type
     * @param networkType is the preferred network type (1, 2 or 3; other values select the default mode).
     *
     * @return true for success or false otherwise.
     */
	@Override
    public boolean setPreferredNetworkTypeSP(int subId, int networkType)throws SPPhoneException{
        if(mService == null)
            throw new SPPhoneException(SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.SERVICE_UNAVAILABLE_MSG);

        // Maps the network type to the service's network mode value
        int aux = 9;
        boolean isSetPreferredNetworkType = false;

        // Example: networkType 1 sends 9, 2 sends 0 and 3 sends 1. Any other value, such as 4,
        // keeps the initial 9, so type 1 and unknown types send the same value.
        switch (networkType) {
            case 1:
                aux = 9;
                break;
            case 2:
                aux = 0;
                break;
            case 3:
                aux = 1;
                break;
        }

        try {
            // Stays false both when the service reports failure and when the remote call fails.
            isSetPreferredNetworkType = mService.setPreferredNetworkType(subId, aux);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isSetPreferredNetworkType;
    }

    /**
     * Not available on this manufacturer; always throws.
     *
     * @throws SPPhoneException
     */
	@Override
    public void turnOnVSimDataSP()throws SPPhoneException{
        // Always throws METHOD_UNAVAILABLE_CODE, with or without the service.
        throw new SPPhoneException(
                SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_MSG);
    }

    /**
     * Not available on this manufacturer; always throws.
     *
     * @throws SPPhoneException
     */
	@Override
    public void turnOffVSimDataSP()throws SPPhoneException{
        // Always throws METHOD_UNAVAILABLE_CODE, with or without the service.
        throw new SPPhoneException(
                SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_CODE, SPPhoneManagerErrorCode.METHOD_UNAVAILABLE_MSG);
    }
}
