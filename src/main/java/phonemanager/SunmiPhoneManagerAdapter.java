/*
 * Adapts the phone manager interface to three back ends held from construction. Slot and
 * subscription queries go to the paylib phone manager, and switching mobile data per slot goes to
 * the TMS network manager. Airplane mode and phone state listening go straight to Android's global
 * settings and TelephonyManager. Most methods are one remote call whose RemoteException is
 * rethrown as an SPPhoneException carrying a return code. The adapter keeps no state beyond the
 * four references, so its calls need no particular order.
 */
package phonemanager;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.phonemanager.SPOperatorInfo;
import br.com.calmeza.phonemanager.SPPhoneException;
import br.com.calmeza.phonemanager.enums.EPhoneManagerReturnsSP;

import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes the Sunmi phone functions through the SPIPhoneManager interface: the SIM slots through
 * the paylib phone manager, the data SIM through the TMS network manager, airplane mode and the
 * phone state listener through Android. Remote failures become GENERIC_ERROR; the virtual SIM and
 * saved Wi-Fi calls are not offered on Sunmi and throw METHOD_UNAVAILABLE.
 */
public class SunmiPhoneManagerAdapter implements SPIPhoneManager {

    public final BasicOptV2 basicOpt;
    /**
     * Used only by setDefaultDataSubIdSP, which switches mobile data on or off per slot.
     */
    public final INetworkManager networkManager;
    /**
     * Backs the slot, subscription, SIM lock, network scan, preferred network type and roaming
     * calls.
     */
    public final sunmi.paylib.adapter.spiphonemanager.SPIPhoneManager phoneManager;
    /**
     * Supplies the TelephonyManager and the content resolver that holds the global airplane mode
     * setting.
     */
    public final Context context;

    public SunmiPhoneManagerAdapter(BasicOptV2 basicOpt, INetworkManager networkManager,
                                    sunmi.paylib.adapter.spiphonemanager.SPIPhoneManager phoneManager, Context context) {
        this.basicOpt = basicOpt;
        this.networkManager = networkManager;
        this.phoneManager = phoneManager;
        this.context = context;
    }

    /**
     * Listens on a TelephonyManager made for the slot's first subscription id, so events of any
     * other subscription are not delivered to this listener. A failed lookup here is reported as
     * INVALID_PARAMETER rather than GENERIC_ERROR.
     */
    @Override
    public void listenPhoneStateSP(PhoneStateListener listener, int event, int slot) throws SPPhoneException {
        int[] subIds;
        try {
            subIds = phoneManager.getSubIdSP(slot);
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.INVALID_PARAMETER);
        }
        context.getSystemService(TelephonyManager.class).createForSubscriptionId(subIds[0]).listen(listener, event);
    }

    @Override
    public boolean isDualSimSP() throws SPPhoneException {
        try {
            // Any count above one counts as dual SIM: a count of 2 gives true and a count of 1
            // gives false.
            return phoneManager.getSimSlotCountSP() > 1;
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean setPreferredNetworkTypeSP(int slot) throws SPPhoneException {
        try {
            // The preferred type is the one Android reports for the terminal.
            return phoneManager.setPreferredNetworkTypeSP(slot, context.getSystemService(TelephonyManager.class).getDataNetworkType());
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public int[] getSubIdSP(int slot) throws SPPhoneException {
        try {
            return phoneManager.getSubIdSP(slot);
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    /**
     * Turns mobile data on for the slot of the subscription and off for the other slot.
     */
    @Override
    public void setDefaultDataSubIdSP(int subId) throws SPPhoneException {
        try {
            int slot = phoneManager.getSlotSP(subId);
            // The target slot is enabled before the other slot is disabled.
            networkManager.enableMobileNetwork(slot, true);
            // The other slot is computed as 1 - slot, so slots are taken to be 0 and 1. For
            // example, a subscription in slot 1 enables slot 1 and disables slot 0.
            networkManager.enableMobileNetwork(1 - slot, false);
        } catch (RemoteException e) {
            // A remote failure in the lookup or in either switch surfaces as INVALID_PARAMETER. If
            // the failure comes from the second switch, the first slot has already been enabled.
            throw new SPPhoneException(EPhoneManagerReturnsSP.INVALID_PARAMETER);
        }
    }

    @Override
    public boolean isSimCardLockSP(int slot) throws SPPhoneException {
        try {
            return phoneManager.isSimLockedSP(slot);
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public List<SPOperatorInfo> getCellNetworkScanResultsSP(int slot) throws SPPhoneException {
        List<SPOperatorInfo> result = new ArrayList<>();
        try {
            // Each scan result is a string array read by position: long name, short name, numeric
            // code and state name.
            for (String[] found : phoneManager.scanNetworksSP(slot)) {
                SPOperatorInfo info = new SPOperatorInfo();
                info.setmOperatorAlphaLongSP(found[0]);
                info.setmOperatorAlphaShortSP(found[1]);
                info.setmOperatorNumericSP(found[2]);
                // The state string must match an SPOperatorInfo.SPState constant name exactly.
                // Otherwise valueOf throws IllegalArgumentException, which is not caught here.
                info.setStateSP(SPOperatorInfo.SPState.valueOf(found[3]));
                result.add(info);
            }
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
        // A scan that finds no network gives an empty list, not null.
        return result;
    }

    @Override
    public void setDataRoamingEnabledSP(int slotId, boolean roamingEnabled) throws SPPhoneException {
        try {
            phoneManager.setDataRoamingEnabledSP(slotId, roamingEnabled);
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public boolean getDataRoamingEnabledSP(int slotid) throws SPPhoneException {
        try {
            return phoneManager.getDataRoamingEnabledSP(slotid);
        } catch (RemoteException e) {
            throw new SPPhoneException(EPhoneManagerReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public void forgetSavedWifiSP() throws SPPhoneException {
        throw new SPPhoneException(EPhoneManagerReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean isAirplaneModeEnableSP() throws SPPhoneException {
        // A missing setting reads as 0 and is reported as off; any stored value other than 1 is
        // also off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    @Override
    public void enableAirplaneModeSP(boolean enable) throws SPPhoneException {
        // Only the global setting is written. true stores 1 and false stores 0, which is the same
        // encoding isAirplaneModeEnableSP reads back.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
    }

    @Override
    public boolean isVSimDataInUseSP() throws SPPhoneException {
        throw new SPPhoneException(EPhoneManagerReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void turnOnVSimDataSP(boolean result) throws SPPhoneException {
        throw new SPPhoneException(EPhoneManagerReturnsSP.METHOD_UNAVAILABLE);
    }
}
