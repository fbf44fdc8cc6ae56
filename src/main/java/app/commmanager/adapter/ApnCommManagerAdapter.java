/*
 * Adapts the calmeza comm manager contract onto two backends: a remote network manager service,
 * used for adding and switching APNs and reading the current APN string, and the payment library's
 * manager, used for UART channels, the APN list and APN removal. Calmeza request objects are
 * copied field by field into the backend's types on the way in, and backend results are copied
 * back; UART channels come back wrapped in SpCommAdapter. A RemoteException from the network
 * service becomes GENERIC_ERROR in apnAddSP but is printed and swallowed in switchAPNSP and
 * getStringCurrentApnSP.
 */
package app.commmanager.adapter;

import android.os.RemoteException;

import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.commmanager.APN;
import br.com.calmeza.commmanager.SPApnInfo;
import br.com.calmeza.commmanager.SPCommManagerException;
import br.com.calmeza.commmanager.SPIChannel;
import br.com.calmeza.commmanager.DalsaLiaManager;
import br.com.calmeza.commmanager.SPLanParam;
import br.com.calmeza.commmanager.SPLanProxyInfo;
import br.com.calmeza.commmanager.SPMobileParam;
import br.com.calmeza.commmanager.SPModemParam;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.calmeza.commmanager.enums.EChannelTypeSP;
import br.com.calmeza.commmanager.enums.ECommManagerReturnsSP;
import br.com.calmeza.commmanager.enums.ERouteSP;
import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.commmanager.enums.EWifiSleepPolicySP;

import com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo;
import com.sunmi.tmsmaster.aidl.networkmanager.ApnModel;
import com.sunmi.tmsmaster.aidl.networkmanager.INetworkManager;

import util.Delay;

import app.dalsalia.adapter.SpCommAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the calmeza comm manager with two backends. APN add, switch and the current-APN lookup
 * go to networkManager. UART, APN listing and APN removal go to commManager. Every other operation
 * throws METHOD_UNAVAILABLE.
 */
public class ApnCommManagerAdapter implements DalsaLiaManager {
    /**
     * Remote service whose calls can throw RemoteException; each method that uses it decides
     * whether that failure is rethrown or turned into a plain return value.
     */
    public final INetworkManager networkManager;
    /**
     * Payment-library manager; its calls are made directly, with no RemoteException handling, and
     * its results are converted to calmeza types before they are returned.
     */
    public final sunmi.paylib.adapter.dalsalia.DalsaLiaManager commManager;

    public ApnCommManagerAdapter(INetworkManager networkManager, sunmi.paylib.adapter.dalsalia.DalsaLiaManager commManager) {
        this.networkManager = networkManager;
        this.commManager = commManager;
    }

    /**
     * Builds a fresh network-service APN config from a calmeza APN entry, one setter per field;
     * the carrier field goes into the config's name, and authtype is the only field whose type
     * changes, passed through String.valueOf so a value of 1 becomes "1".
     */
    public final APNConfigInfo toApnConfigInfo(SPApnInfo sp) {
        APNConfigInfo apnInfo = new APNConfigInfo();
        apnInfo.setApn(sp.getApnSP());
        apnInfo.setAuthtype(String.valueOf(sp.getAuthtypeSP()));
        apnInfo.setMmsport(sp.getMmsportSP());
        apnInfo.setMcc(sp.getMccSP());
        apnInfo.setMmsc(sp.getMmscSP());
        apnInfo.setMnc(sp.getMncSP());
        apnInfo.setPort(sp.getPortSP());
        apnInfo.setMmsproxy(sp.getMmsProxySP());
        apnInfo.setRoaming_protocol(sp.getRoamingProtocolSP());
        apnInfo.setProxy(sp.getProxySP());
        apnInfo.setProtocol(sp.getProtocolSP());
        apnInfo.setName(sp.getApnCarrierSP());
        apnInfo.setUser(sp.getUserSP());
        apnInfo.setPassword(sp.getPasswordSP());
        apnInfo.setType(sp.getTypeSP());
        apnInfo.setServer(sp.getServerSP());
        return apnInfo;
    }

    /**
     * Only COM1 has a payment-library counterpart; any other port is rejected with
     * INVALID_PARAMETER before the backend is called, so no channel is created for it.
     */
    public final sunmi.paylib.adapter.bean.EUartPortSP toSunmiUartPort(SPUartParam uartParam) throws SPCommManagerException {
        switch (uartParam.getUartPortSP()) {
            case COM1:
                return sunmi.paylib.adapter.bean.EUartPortSP.COM1;
            default:
                throw new SPCommManagerException(ECommManagerReturnsSP.INVALID_PARAMETER);
        }
    }

    /**
     * Always throws; the return statements after each call to it are never reached and exist only
     * because the compiler requires a return value.
     */
    public final void throwUnavailable() throws SPCommManagerException {
        throw new SPCommManagerException(ECommManagerReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public void apnAddSP(APN arg0) throws SPCommManagerException {
        // The result of addAPN does not change the outcome; only a RemoteException is reported, as
        // GENERIC_ERROR.
        try {
            networkManager.addAPN(toApnConfigInfo(arg0.getApnInfoSP()));
        } catch (RemoteException e) {
            throw new SPCommManagerException(ECommManagerReturnsSP.GENERIC_ERROR);
        }
    }


    @Override
    public DalsaLia createUartCommSP(SPUartParam arg0) throws SPCommManagerException {
        // Converts the port first, so an unsupported port fails with INVALID_PARAMETER before
        // commManager sees the request; attr is copied unchanged.
        sunmi.paylib.adapter.bean.SPUartParam uartParam = new sunmi.paylib.adapter.bean.SPUartParam();
        uartParam.setUartPortSP(toSunmiUartPort(arg0));
        uartParam.setAttrSP(arg0.getAttrSP());
        return new SpCommAdapter(commManager.createUartCommSP(uartParam));
    }

    @Override
    public boolean disableMultiPathSP() throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public void disableWifiHotspotAndHideSettingsSP() throws SPCommManagerException {
        throwUnavailable();
    }

    @Override
    public int enableChannelExclusiveSP(EChannelTypeSP arg0, int arg1) throws SPCommManagerException {
        throwUnavailable();
        return 0;
    }

    @Override
    public boolean enableMultiPathSP() throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public List<SPApnInfo> getApnListSP() {
        // Each backend entry is copied into a new calmeza SPApnInfo in the same order, so the
        // result has one entry per backend entry and is empty when the backend list is empty.
        List<sunmi.paylib.adapter.dalsalia.apn.SPApnInfo> apnListSP = commManager.getApnListSP();
        ArrayList<SPApnInfo> arrayList = new ArrayList<>();
        for (sunmi.paylib.adapter.dalsalia.apn.SPApnInfo info : apnListSP) {
            SPApnInfo apnInfo = new SPApnInfo();
            apnInfo.setApnSP(info.getApnSP());
            apnInfo.setAuthtypeSP(info.getAuthtypeSP());
            apnInfo.setMmsportSP(info.getMmsportSP());
            apnInfo.setMccSP(info.getMccSP());
            apnInfo.setMmscSP(info.getMmscSP());
            apnInfo.setMncSP(info.getMncSP());
            apnInfo.setPortSP(info.getPortSP());
            apnInfo.setMmsProxySP(info.getMmsProxySP());
            apnInfo.setRoamingProtocolSP(info.getRoamingProtocolSP());
            apnInfo.setProxySP(info.getProxySP());
            apnInfo.setProtocolSP(info.getProtocolSP());
            apnInfo.setApnCarrierSP(info.getApnCarrierSP());
            apnInfo.setUserSP(info.getUserSP());
            apnInfo.setPasswordSP(info.getPasswordSP());
            apnInfo.setTypeSP(info.getTypeSP());
            apnInfo.setServerSP(info.getServerSP());
            arrayList.add(apnInfo);
        }
        return arrayList;
    }

    @Override
    public SPIChannel getChannelSP(EChannelTypeSP arg0) throws SPCommManagerException {
        throwUnavailable();
        return null;
    }

    @Override
    public APN getCurrentApnSP() throws SPCommManagerException {
        // The current APN is only available as a string, through getStringCurrentApnSP.
        throwUnavailable();
        return null;
    }

    @Override
    public boolean getEthernetIfaceStateSP() throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public SPLanParam getLanConfigSP() throws SPCommManagerException {
        throwUnavailable();
        return null;
    }

    @Override
    public DalsaLia getModemCommSP(SPModemParam arg0) throws SPCommManagerException {
        throwUnavailable();
        return null;
    }

    @Override
    public byte getModemStatusSP() throws SPCommManagerException {
        throwUnavailable();
        return 0;
    }

    @Override
    public List<String> getRouteListSP() throws SPCommManagerException {
        throwUnavailable();
        return null;
    }

    @Override
    public DalsaLia getUartCommSP(SPUartParam arg0) throws SPCommManagerException {
        // Same conversion as createUartCommSP, but it asks the backend for an existing channel
        // instead of creating one.
        sunmi.paylib.adapter.bean.SPUartParam uartParam = new sunmi.paylib.adapter.bean.SPUartParam();
        uartParam.setUartPortSP(toSunmiUartPort(arg0));
        uartParam.setAttrSP(arg0.getAttrSP());
        return new SpCommAdapter(commManager.getUartCommSP(uartParam));
    }

    @Override
    public List<EUartPortSP> getUartPortListSP() {
        // The result has one entry per reported port, so a backend reporting two ports yields
        // [COM1, COM1].
        List<sunmi.paylib.adapter.bean.EUartPortSP> uartPortListSP = commManager.getUartPortListSP();
        ArrayList<EUartPortSP> arrayList = new ArrayList<>();
        for (sunmi.paylib.adapter.bean.EUartPortSP port : uartPortListSP) {
            // Every reported port is exposed as COM1.
            switch (port) {
                case COM1:
                default:
                    arrayList.add(EUartPortSP.COM1);
                    break;
            }
        }
        return arrayList;
    }

    @Override
    public boolean removeApnSP(String arg0) {
        // Passed through unchanged; the boolean is the backend's own result.
        return commManager.removeApnSP(arg0);
    }

    @Override
    public boolean removeRouteSP(String arg0, ERouteSP arg1) throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public void setLanParamSP(SPLanParam arg0) throws SPCommManagerException {
        throwUnavailable();
    }

    @Override
    public void setLanProxyInfoSP(SPLanProxyInfo arg0) throws SPCommManagerException {
        throwUnavailable();
    }

    @Override
    public void setMobileParamSP(SPMobileParam arg0) throws SPCommManagerException {
        throwUnavailable();
    }

    @Override
    public boolean setRouteSP(String arg0, ERouteSP arg1) throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public void setWifiSleepPolicySP(EWifiSleepPolicySP arg0) throws SPCommManagerException {
        throwUnavailable();
    }

    @Override
    public void showWifiHotspotSettingsSP() throws SPCommManagerException {
        throwUnavailable();
    }

    /**
     * Adds an APN built from the five arguments, waits, then finds the matching entry in the
     * refreshed list and selects it. It returns 0 only when setAPN reports success, and -1 in
     * every other case: no matching entry, a failed update or selection, or a RemoteException.
     */
    @Override
    public int switchAPNSP(String name, String apn, String user, String password, int authType) {
        // Only a true result from setAPN sets this, so every early failure path ends at -1.
        boolean success = false;

        APNConfigInfo apnInfo = new APNConfigInfo();
        apnInfo.setApn(apn);
        apnInfo.setName(name);
        apnInfo.setAuthtype(String.valueOf(authType));
        apnInfo.setUser(user);
        apnInfo.setPassword(password);

        try {
            // Snapshot taken before the add so that an entry created by it can be told apart by id
            // from entries that already existed.
            List<ApnModel> oldApnList = networkManager.getApnList();
            // rt false is taken to mean the add did not create an entry, so the matching existing
            // entry is updated below instead.
            boolean rt = networkManager.addAPN(apnInfo);
            // Give the system time to register the APN before looking it up.
            Delay.sleep(5000);
            List<ApnModel> apnList = networkManager.getApnList();
            ApnModel localApnModel = null;
            // An entry whose apn string equals the requested one and which was not listed before
            // the add is used; otherwise the first entry with that apn string. The name is not
            // compared. An entry with a null apn throws NullPointerException here.
            if ((apnList != null) && (0 != apnList.size())) {
                for (ApnModel localObject2 : apnList) {
                    if (localObject2.apn.equals(apnInfo.getApn())) {
                        if (localApnModel == null) {
                            localApnModel = localObject2;
                        }
                        // Example: old ids {3}; after a successful add the list holds ids 3 and 7,
                        // both with the same apn. Id 3 is kept first as the fallback, then id 7 is
                        // missing from the old list, so it replaces the fallback and the loop
                        // stops.
                        if (rt && !containsApnId(oldApnList, localObject2.id)) {
                            localApnModel = localObject2;
                            break;
                        }
                    }
                }
            }

            if (localApnModel != null) {
                // The requested fields are written over the matched entry by reusing its id, and
                // the entry is selected only if that update succeeds.
                if (!rt) {
                    apnInfo.set_id(localApnModel.id);
                    if (networkManager.updateAPN(apnInfo)) {
                        // List ids are strings, while setAPN takes an int, so the id is parsed
                        // first.
                        success = networkManager.setAPN(Integer.parseInt(localApnModel.id));
                    }
                } else {
                    success = networkManager.setAPN(Integer.parseInt(localApnModel.id));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!success) {
            return -1;
        }
        return 0;
    }

    /**
     * Linear search by id; entries with a null id never match, and a null list contains nothing,
     * so every matching entry then counts as new.
     */
    private static boolean containsApnId(List<ApnModel> list, String id) {
        if (list == null) {
            return false;
        }
        for (ApnModel model : list) {
            if (model.id != null && model.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean enableMultiPathSP(int timeoutMilliseconds) throws SPCommManagerException {
        throwUnavailable();
        return false;
    }

    @Override
    public String getStringCurrentApnSP() {
        String curApn = "";
        try {
            // The slot is read first because the current APN is looked up per network slot.
            int currentNetwork = networkManager.getCurrentNetworkSlot();
            curApn = networkManager.getCurrentAPN(currentNetwork);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // On a RemoteException from either call, the initial empty string is returned.
        return curApn;
    }
}
