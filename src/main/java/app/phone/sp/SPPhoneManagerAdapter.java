/*
 * Adapts a PAX `IPhoneManager` to the `SPIPhoneManager` interface. Each SP method forwards its
 * arguments unchanged to the wrapped manager and returns that manager's result. Any
 * `PhoneDevException` is passed to `throwSPException`, which rethrows it as an `SPPhoneException`
 * carrying a mapped `EPhoneManagerReturnsSP` code. Network scan results are copied field by field
 * into `SPOperatorInfo` objects. The only state is the wrapped manager, fixed at construction;
 * `forgetSavedWifiSP` never uses it.
 */
package app.phone.sp;

import android.telephony.PhoneStateListener;

import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.phonemanager.SPOperatorInfo;
import br.com.calmeza.phonemanager.SPPhoneException;
import br.com.calmeza.phonemanager.enums.EPhoneManagerReturnsSP;

import com.pax.dal.IPhoneManager;
import com.pax.dal.entity.OperatorInfo;
import com.pax.dal.exceptions.PhoneDevException;

import java.util.ArrayList;
import java.util.List;

public class SPPhoneManagerAdapter implements SPIPhoneManager {

    /**
     * Every delegating method calls through this field, and only `PhoneDevException` is caught, so
     * a null manager surfaces as an uncaught `NullPointerException` on the first call.
     */
    public final IPhoneManager pm;

    public SPPhoneManagerAdapter(IPhoneManager phoneManager) {
        // No null check is made; the reference is stored as given.
        this.pm = phoneManager;
    }

    @Override
    public void listenPhoneStateSP(PhoneStateListener listener, int event, int slot) throws SPPhoneException {
        try {
            // The event mask and slot are not checked here; any rejection comes back from the
            // manager as a `PhoneDevException`.
            pm.listenPhoneState(listener, event, slot);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }
    }

    @Override
    public boolean isDualSimSP() throws SPPhoneException {
        // The `false` default exists only to satisfy definite assignment: `throwSPException`
        // always throws, so this value is never returned after a failure.
        boolean result = false;

        try {
            result = pm.isDualSim();
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public boolean setPreferredNetworkTypeSP(int slot) throws SPPhoneException {
        boolean result = false;
        try {
            // The int argument is forwarded as-is to `setPreferredNetworkType`; its meaning is
            // defined by the wrapped manager.
            result = pm.setPreferredNetworkType(slot);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public int[] getSubIdSP(int slot) throws SPPhoneException {
        // The array returned by the manager is handed back directly, and `null` here is only a
        // placeholder, since the catch branch always throws.
        int[] result = null;

        try {
            result = pm.getSubId(slot);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public void setDefaultDataSubIdSP(int subId) throws SPPhoneException {
        try {
            pm.setDefaultDataSubId(subId);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }
    }

    @Override
    public boolean isSimCardLockSP(int slot) throws SPPhoneException {
        boolean result = false;

        try {
            result = pm.isSimCardLock(slot);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public List<SPOperatorInfo> getCellNetworkScanResultsSP(int slot) throws SPPhoneException {
        // If the scan returns an empty list, this empty list is returned; if it returns null, the
        // method returns null instead of an empty list.
        List<SPOperatorInfo> result = new ArrayList<SPOperatorInfo>();

        try {
            List<OperatorInfo> aux = pm.getCellNetworkScanResults(slot);
            // Each `OperatorInfo` becomes a new `SPOperatorInfo`, keeping scan order, with long
            // name, short name and numeric code copied unchanged.
            if (aux != null) {for (OperatorInfo info : aux) {
                SPOperatorInfo spOperatorInfo = new SPOperatorInfo();
                spOperatorInfo.setmOperatorAlphaLongSP(info.getmOperatorAlphaLong());
                spOperatorInfo.setmOperatorAlphaShortSP(info.getmOperatorAlphaShort());
                spOperatorInfo.setmOperatorNumericSP(info.getmOperatorNumeric());

                // The state is mapped one to one for `AVAILABLE`, `CURRENT` and `FORBIDDEN`; any
                // other value, including null, becomes `UNKNOWN`.
                if (info.getmState() == OperatorInfo.State.AVAILABLE) {
                    spOperatorInfo.setStateSP(SPOperatorInfo.SPState.AVAILABLE);
                } else if (info.getmState() == OperatorInfo.State.CURRENT) {
                    spOperatorInfo.setStateSP(SPOperatorInfo.SPState.CURRENT);
                } else if (info.getmState() == OperatorInfo.State.FORBIDDEN) {
                    spOperatorInfo.setStateSP(SPOperatorInfo.SPState.FORBIDDEN);
                } else {
                    spOperatorInfo.setStateSP(SPOperatorInfo.SPState.UNKNOWN);
                }

                result.add(spOperatorInfo);
            }
            } else { return null; }
        } catch (PhoneDevException e) {
            // A failure discards any partially built list, because the exception replaces the
            // return.
            throwSPException(e);
        }

        return result;
    }

    @Override
    public void setDataRoamingEnabledSP(int slotId, boolean roamingEnabled) throws SPPhoneException {
        try {
            pm.setDataRoamingEnabled(slotId, roamingEnabled);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }
    }

    @Override
    public boolean getDataRoamingEnabledSP(int slotid) throws SPPhoneException {
        boolean result = false;
        try {
            result = pm.getDataRoamingEnabled(slotid);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public void forgetSavedWifiSP() throws SPPhoneException {
        // There is no counterpart on the wrapped manager, so this always throws
        // `METHOD_UNAVAILABLE` without calling it.
        throw new SPPhoneException(EPhoneManagerReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public boolean isAirplaneModeEnableSP() throws SPPhoneException {
        boolean result = false;
        try {
            result = pm.isAirplaneModeEnable();
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public void enableAirplaneModeSP(boolean enable) throws SPPhoneException {
        try {
            pm.enableAirplaneMode(enable);
        } catch (PhoneDevException e) {
            throwSPException(e);
        }
    }

    @Override
    public boolean isVSimDataInUseSP() throws SPPhoneException {
        boolean result = false;
        try {
            result = pm.isVSimDataInUse();
        } catch (PhoneDevException e) {
            throwSPException(e);
        }

        return result;
    }

    @Override
    public void turnOnVSimDataSP(boolean enable) throws SPPhoneException {
        try {
            // The single flag selects between two separate manager calls: `true` turns virtual SIM
            // data on, `false` turns it off.
            if (enable)
                pm.turnOnVSimData();
            else
                pm.turnOffVSimData();
        } catch (PhoneDevException e) {
            throwSPException(e);
        }
    }

    // Maps the PAX error code to the SP return code and always throws
    public final void throwSPException( PhoneDevException e) throws SPPhoneException {
        // Codes not listed in the switch keep this default; for example, an error code of 99
        // matches no case and yields `GENERIC_ERROR`.
        EPhoneManagerReturnsSP enumReturn = EPhoneManagerReturnsSP.GENERIC_ERROR;
        // For example, an error code of 1003 hits its case and sets `SERVICE_NOT_READY`, then the
        // break leaves the switch. Both 98 and 1007 map to `INVALID_PARAMETER`.
        switch(e.getErrCode()){
            case 98:
                enumReturn = EPhoneManagerReturnsSP.INVALID_PARAMETER;
                break;
            case 100:
                enumReturn = EPhoneManagerReturnsSP.METHOD_UNAVAILABLE;
                break;
            case -1:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_UNKNOW_ERR;
                break;
            case 1:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_UNAVAILABLE;
                break;
            case -2:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_ACCESS_DENIED;
                break;
            case 1000:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_BIND_FAIL;
                break;
            case 1001:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_NOT_EXIST;
                break;
            case 1002:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_INIT_FAIL;
                break;
            case 1003:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_NOT_READY;
                break;
            case 1004:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_SWITCHING;
                break;
            case 1005:
                enumReturn = EPhoneManagerReturnsSP.SERVICE_TOO_FREQUENTLY;
                break;
            case 1006:
                enumReturn = EPhoneManagerReturnsSP.OPERATION_INVALID_ERR;
                break;
            case 1007:
                enumReturn = EPhoneManagerReturnsSP.INVALID_PARAMETER;
                break;
            case 1008:
                enumReturn = EPhoneManagerReturnsSP.NO_MORE_OPERATIONAL_CARD;
                break;
        }
        // Reached on every path, so the method never returns normally. The `return` statements
        // after catch blocks in callers run only when no exception occurred.
        throw new SPPhoneException(enumReturn);
    }
}
