/*
 * Every method builds DAL enums or parameter objects from the SP arguments, calls dalCommManager,
 * and converts the result back. The three helpers toUartPort, toEChannelType and toERoute do the
 * enum translation for the uart, channel and route methods. Each helper runs before the DAL call,
 * so an unsupported value throws SPCommManagerException and the manager is never reached. Comm
 * handles come back wrapped in CommAdapter and channels in ChannelAdapter, so callers only see SP
 * types. The stored Context is used only when an APN is added.
 */
package app.commadapter;

import android.content.Context;

import app.comm.CommAdapter;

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

import com.pax.dal.IChannel;
import com.pax.dal.IComm;
import com.pax.dal.IDalCommManager;
import com.pax.dal.entity.ApnInfo;
import com.pax.dal.entity.EChannelType;
import com.pax.dal.entity.ERoute;
import com.pax.dal.entity.EUartPort;
import com.pax.dal.entity.EWifiSleepPolicy;
import com.pax.dal.entity.LanParam;
import com.pax.dal.entity.LanProxyInfo;
import com.pax.dal.entity.MobileParam;
import com.pax.dal.entity.ModemParam;
import com.pax.dal.entity.UartParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the DAL comm manager to DalsaLiaManager. SP enums and parameter objects are translated
 * field by field into their DAL counterparts and back, and every call forwards to dalCommManager.
 */
public class CommManagerAdapter implements DalsaLiaManager {
    /**
     * Set once in the constructor, and the target of every forwarded call. Nothing here checks it
     * for null.
     */
    public final IDalCommManager dalCommManager;
    /**
     * Read only by apnAddSP, which hands it to APN.getApnByte.
     */
    public final Context context;

    public CommManagerAdapter(IDalCommManager dalCommManager, Context context) {
        this.dalCommManager = dalCommManager;
        this.context = context;
    }

    // Maps the SP uart port of the given parameters to the PAX port.
    public final EUartPort toUartPort(SPUartParam param) throws SPCommManagerException {
        EUartPort uartPort;
        // Covers fourteen ports. Any other constant falls to default and becomes
        // INVALID_PARAMETER, and a null port makes the enum switch throw NullPointerException
        // first. Example: COM1 maps to EUartPort.COM1 by name.
        switch (param.getUartPortSP()) {
            case MODEM:
                uartPort = EUartPort.MODEM;
                break;
            case WIFI:
                uartPort = EUartPort.WIFI;
                break;
            case COM1:
                uartPort = EUartPort.COM1;
                break;
            case COM2:
                uartPort = EUartPort.COM2;
                break;
            case PINPAD:
                uartPort = EUartPort.PINPAD;
                break;
            case COM19:
                uartPort = EUartPort.COM19;
                break;
            case USBDEV:
                uartPort = EUartPort.USBDEV;
                break;
            case FTDIUSB:
                uartPort = EUartPort.FTDIUSB;
                break;
            case USBCCID:
                uartPort = EUartPort.USBCCID;
                break;
            case USBHOST:
                uartPort = EUartPort.USBHOST;
                break;
            case USBCOM10:
                uartPort = EUartPort.USBCOM10;
                break;
            case USBCOM30:
                uartPort = EUartPort.USBCOM30;
                break;
            case USBDEV50:
                uartPort = EUartPort.USBDEV50;
                break;
            case WIRELESS:
                uartPort = EUartPort.WIRELESS;
                break;
            default:
                throw new SPCommManagerException(ECommManagerReturnsSP.INVALID_PARAMETER);
        }
        return uartPort;
    }

    @Override
    public void apnAddSP(APN apn) {
        // The APN builds its byte form with the stored context, and that result is passed straight
        // to addApns with no translation here.
        dalCommManager.addApns(apn.getApnByte(context));
    }

    @Override
    public DalsaLia createUartCommSP(SPUartParam param) throws SPCommManagerException {
        // A fresh UartParam is built on every call. If toUartPort throws, createUartComm is never
        // called and no comm is opened.
        UartParam uartParam = new UartParam();
        uartParam.setAttr(param.getAttrSP());
        uartParam.setPort(toUartPort(param));
        IComm comm = dalCommManager.createUartComm(uartParam);
        // Each call returns a new wrapper around the IComm the DAL created.
        return new CommAdapter(comm);
    }

    @Override
    public boolean disableMultiPathSP() {
        // Forwards the DAL boolean unchanged.
        return dalCommManager.disableMultiPath();
    }

    @Override
    public void disableWifiHotspotAndHideSettingsSP() {
        dalCommManager.disableWifiHotspotAndHideSettings();
    }

    @Override
    public int enableChannelExclusiveSP(EChannelTypeSP channelSP, int timeout) throws SPCommManagerException {
        // The type is mapped before the DAL call, so an unknown type throws without touching the
        // manager. The DAL's int result and the timeout both pass through unchanged.
        EChannelType ech = toEChannelType(channelSP);
        return dalCommManager.enableChannelExclusive(ech, timeout);
    }

    // Maps the SP channel type to the PAX channel type.
    public final EChannelType toEChannelType(EChannelTypeSP channelSP) throws SPCommManagerException {
        EChannelType echannel;
        // Maps exactly four channel types: MOBILE, BT, LAN and WIFI. Anything else gives
        // INVALID_PARAMETER, and null fails inside the switch.
        switch (channelSP) {
            case MOBILE:
                echannel = EChannelType.MOBILE;
                break;
            case BT:
                echannel = EChannelType.BT;
                break;
            case LAN:
                echannel = EChannelType.LAN;
                break;
            case WIFI:
                echannel = EChannelType.WIFI;
                break;
            default:
                throw new SPCommManagerException(ECommManagerReturnsSP.INVALID_PARAMETER);
        }
        return echannel;
    }

    @Override
    public boolean enableMultiPathSP() {
        return dalCommManager.enableMultiPath();
    }

    @Override
    public List<SPApnInfo> getApnListSP() {
        // Builds a new list with one SPApnInfo per DAL entry, in the same order. An empty DAL list
        // gives an empty result.
        List<SPApnInfo> spApnInfos = new ArrayList<>();
        List<ApnInfo> apnInfos = dalCommManager.getApnList();
        for (ApnInfo info : apnInfos) {
            SPApnInfo item = new SPApnInfo();
            item.setApnSP(info.getApn());
            item.setAuthtypeSP(info.getAuthType());
            item.setMmsportSP(info.getMmsport());
            item.setMccSP(info.getMcc());
            item.setMmscSP(info.getMmsc());
            item.setMncSP(info.getMnc());
            item.setPortSP(info.getPort());
            item.setMmsProxySP(info.getMmsproxy());
            item.setRoamingProtocolSP(info.getRoamingProtocol());
            item.setProxySP(info.getProxy());
            item.setProtocolSP(info.getProtocol());
            // The carrier field receives the same getApn value as ApnSP just above.
            item.setApnCarrierSP(info.getApn());
            item.setUserSP(info.getUser());
            item.setPasswordSP(info.getPassword());
            item.setTypeSP(info.getType());
            item.setServerSP(info.getServer());
            spApnInfos.add(item);
        }
        return spApnInfos;
    }

    @Override
    public SPIChannel getChannelSP(EChannelTypeSP channelTypeSP) throws SPCommManagerException {
        // A channel type outside the four supported ones throws before getChannel is called.
        EChannelType type = toEChannelType(channelTypeSP);
        IChannel channel = dalCommManager.getChannel(type);
        // A new adapter wraps the DAL channel on every call, and nothing is cached between calls.
        return new ChannelAdapter(channel);
    }

    @Override
    public APN getCurrentApnSP() {
        // Copies the same sixteen fields as getApnListSP into one SPApnInfo, then wraps it in an
        // APN.
        ApnInfo info = dalCommManager.getCurrentApn();
        SPApnInfo item = new SPApnInfo();
        item.setApnSP(info.getApn());
        item.setAuthtypeSP(info.getAuthType());
        item.setMmsportSP(info.getMmsport());
        item.setMccSP(info.getMcc());
        item.setMmscSP(info.getMmsc());
        item.setMncSP(info.getMnc());
        item.setPortSP(info.getPort());
        item.setMmsProxySP(info.getMmsproxy());
        item.setRoamingProtocolSP(info.getRoamingProtocol());
        item.setProxySP(info.getProxy());
        item.setProtocolSP(info.getProtocol());
        item.setApnCarrierSP(info.getApn());
        item.setUserSP(info.getUser());
        item.setPasswordSP(info.getPassword());
        item.setTypeSP(info.getType());
        item.setServerSP(info.getServer());
        return new APN(item);
    }

    @Override
    public boolean getEthernetIfaceStateSP() {
        return dalCommManager.getEthernetIfaceState();
    }

    @Override
    public SPLanParam getLanConfigSP() {
        // Copies the six LAN fields from the DAL; setLanParamSP does the reverse mapping.
        LanParam lanParam = dalCommManager.getLanConfig();
        SPLanParam spLanParam = new SPLanParam();
        spLanParam.setDhcpSP(lanParam.isDhcp());
        spLanParam.setDns1SP(lanParam.getDns1());
        spLanParam.setDns2SP(lanParam.getDns2());
        spLanParam.setGatewaySP(lanParam.getGateway());
        spLanParam.setLocalIpSP(lanParam.getLocalIp());
        spLanParam.setSubnetMaskSP(lanParam.getSubnetMask());
        return spLanParam;
    }

    @Override
    public DalsaLia getModemCommSP(SPModemParam modemParam) {
        // Each SP modem setting is copied one to one, with no checks here. This method declares no
        // SPCommManagerException because no enum needs mapping.
        ModemParam paramModem = new ModemParam();

        paramModem.setAsyncMode(modemParam.getAsyncModeSP());
        paramModem.setChdt(modemParam.getChdtSP());
        paramModem.setDelayTime(modemParam.getDelayTimeSp());
        paramModem.setDialBlocking(modemParam.isDialBlockingSP());
        paramModem.setDp(modemParam.getDpSP());
        paramModem.setDt1(modemParam.getDt1SP());
        paramModem.setDt2(modemParam.getDt2SP());
        paramModem.setExtNum(modemParam.getExtNumSP());
        paramModem.setWt(modemParam.getWtSP());
        paramModem.setTimeout(modemParam.getTimeoutSP());
        paramModem.setTelNo3(modemParam.getTelNo3SP());
        paramModem.setTelNo2(modemParam.getTelNo2SP());
        paramModem.setTelNo1(modemParam.getTelNo1SP());
        paramModem.setSsetup(modemParam.getSsetupSP());
        paramModem.setRedialTimes(modemParam.getRedialTimesSP());
        paramModem.setLevel(modemParam.getLevelSP());
        paramModem.setHt(modemParam.getHtSP());
        IComm comm = dalCommManager.getModemComm(paramModem);
        // The returned IComm is wrapped in CommAdapter, the same as the uart methods.
        return new CommAdapter(comm);
    }

    @Override
    public byte getModemStatusSP() {
        // Forwards the DAL status byte unchanged, with no translation.
        return dalCommManager.getModemStatus();
    }

    @Override
    public List<String> getRouteListSP() {
        // Forwards the DAL list itself rather than copying it.
        return dalCommManager.getRouteList();
    }

    @Override
    public String getStringCurrentApnSP() {
        // Reads the full current APN but returns only its name string.
        ApnInfo info = dalCommManager.getCurrentApn();
        return info.getApn();
    }

    @Override
    public DalsaLia getUartCommSP(SPUartParam param) throws SPCommManagerException {
        // Builds the parameters the same way as createUartCommSP but calls getUartComm instead of
        // createUartComm. The port is mapped first, so an unsupported port throws before the DAL
        // call.
        UartParam uartParam = new UartParam();
        uartParam.setPort(toUartPort(param));
        uartParam.setAttr(param.getAttrSP());
        IComm comm = dalCommManager.getUartComm(uartParam);
        return new CommAdapter(comm);
    }

    @Override
    public List<EUartPortSP> getUartPortListSP() throws SPCommManagerException {
        // Converts in the reverse direction from toUartPort, keeping the DAL order. One DAL port
        // without an SP counterpart aborts the whole call, so no partial list is returned.
        List<EUartPort> uarts = dalCommManager.getUartPortList();
        List<EUartPortSP> uartsSP = new ArrayList<>();
        for (EUartPort port : uarts) {
            EUartPortSP spPort;
            switch (port) {
                case MODEM:
                    spPort = EUartPortSP.MODEM;
                    break;
                case WIFI:
                    spPort = EUartPortSP.WIFI;
                    break;
                case COM1:
                    spPort = EUartPortSP.COM1;
                    break;
                case COM2:
                    spPort = EUartPortSP.COM2;
                    break;
                case PINPAD:
                    spPort = EUartPortSP.PINPAD;
                    break;
                case COM19:
                    spPort = EUartPortSP.COM19;
                    break;
                case USBDEV:
                    spPort = EUartPortSP.USBDEV;
                    break;
                case FTDIUSB:
                    spPort = EUartPortSP.FTDIUSB;
                    break;
                case USBCCID:
                    spPort = EUartPortSP.USBCCID;
                    break;
                case USBHOST:
                    spPort = EUartPortSP.USBHOST;
                    break;
                case USBCOM10:
                    spPort = EUartPortSP.USBCOM10;
                    break;
                case USBCOM30:
                    spPort = EUartPortSP.USBCOM30;
                    break;
                case USBDEV50:
                    spPort = EUartPortSP.USBDEV50;
                    break;
                case WIRELESS:
                    spPort = EUartPortSP.WIRELESS;
                    break;
                default:
                    throw new SPCommManagerException(ECommManagerReturnsSP.INVALID_PARAMETER);
            }
            uartsSP.add(spPort);
        }
        return uartsSP;
    }

    @Override
    public boolean removeApnSP(String key) {
        return dalCommManager.removeApn(key);
    }

    @Override
    public boolean removeRouteSP(String key, ERouteSP erouteSP) throws SPCommManagerException {
        // Route mapping goes through toERoute. An unsupported route therefore reports
        // UNAVAILABLE_PARAMETER and removeRoute is not called.
        ERoute eRoute = toERoute(erouteSP);
        return dalCommManager.removeRoute(key, eRoute);
    }

    @Override
    public void setLanParamSP(SPLanParam spLanParam) {
        // Copies the six fields back into a new LanParam, mirroring getLanConfigSP.
        LanParam lanParam = new LanParam();
        lanParam.setDhcp(spLanParam.isDhcpSP());
        lanParam.setDns1(spLanParam.getDns1SP());
        lanParam.setDns2(spLanParam.getDns2SP());
        lanParam.setGateway(spLanParam.getGatewaySP());
        lanParam.setLocalIp(spLanParam.getLocalIpSP());
        lanParam.setSubnetMask(spLanParam.getSubnetMaskSP());
        dalCommManager.setLanParam(lanParam);
    }

    @Override
    public void setLanProxyInfoSP(SPLanProxyInfo spLanProxyInfo) {
        // Copies the five proxy fields one to one into a fresh LanProxyInfo before handing it
        // over.
        LanProxyInfo lanProxyInfo = new LanProxyInfo();
        lanProxyInfo.setPort(spLanProxyInfo.getPortSP());
        lanProxyInfo.setExclusionList(spLanProxyInfo.getExclusionListSP());
        lanProxyInfo.setHost(spLanProxyInfo.getHostSP());
        lanProxyInfo.setPac(spLanProxyInfo.getPacSP());
        lanProxyInfo.setType(spLanProxyInfo.getTypeSP());
        dalCommManager.setLanProxyInfo(lanProxyInfo);
    }

    @Override
    public void setMobileParamSP(SPMobileParam spMobileParam) {
        // Only the APN name, password and username are copied; username comes from getUserNameSP.
        MobileParam mobileParam = new MobileParam();
        mobileParam.setApn(spMobileParam.getApnSP());
        mobileParam.setPassword(spMobileParam.getPasswordSP());
        mobileParam.setUsername(spMobileParam.getUserNameSP());
        dalCommManager.setMobileParam(mobileParam);
    }

    @Override
    public boolean setRouteSP(String key, ERouteSP routeSP) throws SPCommManagerException {
        // Shares toERoute with removeRouteSP, so both map routes and report errors the same way.
        ERoute eRoute = toERoute(routeSP);
        return dalCommManager.setRoute(key, eRoute);
    }

    // Maps the SP route to the PAX route.
    public final ERoute toERoute(ERouteSP routeSP) throws SPCommManagerException {
        ERoute eRoute;
        // Maps three routes: ETHERNET, MOBILE and WIFI. Unlike the uart and channel helpers, the
        // default branch throws UNAVAILABLE_PARAMETER rather than INVALID_PARAMETER, so callers
        // see a different code for a bad route.
        switch (routeSP) {
            case ETHERNET:
                eRoute = ERoute.ETHERNET;
                break;
            case MOBILE:
                eRoute = ERoute.MOBILE;
                break;
            case WIFI:
                eRoute = ERoute.WIFI;
                break;
            default:
                throw new SPCommManagerException(ECommManagerReturnsSP.UNAVAILABLE_PARAMETER);
        }
        return eRoute;
    }

    @Override
    public void setWifiSleepPolicySP(EWifiSleepPolicySP eWifiSleepPolicySP) throws SPCommManagerException {
        EWifiSleepPolicy policy;
        // Maps three policies. Any other value throws before setWifiSleepPolicy is called, so the
        // DAL setting is left untouched.
        switch (eWifiSleepPolicySP) {
            case NEVER:
                policy = EWifiSleepPolicy.NEVER;
                break;
            case KEEP_ON_ALWAYS:
                policy = EWifiSleepPolicy.KEEP_ON_ALWAYS;
                break;
            case ONLY_PLUGGED_IN:
                policy = EWifiSleepPolicy.ONLY_PLUGGED_IN;
                break;
            default:
                throw new SPCommManagerException(ECommManagerReturnsSP.INVALID_PARAMETER);
        }
        dalCommManager.setWifiSleepPolicy(policy);
    }

    @Override
    public void showWifiHotspotSettingsSP() {
        dalCommManager.showWifiHotspotSettings();
    }

    @Override
    public int switchAPNSP(String s, String s1, String s2, String s3, int i) {
        // The four strings and the int are forwarded in order without checks, and the DAL result
        // is returned as is.
        return dalCommManager.switchAPN(s, s1, s2, s3, i);
    }

    @Override
    public boolean enableMultiPathSP(int i) {
        // This overload forwards its int to enableMultiPath unchanged, while the no-argument form
        // calls the DAL's no-argument version.
        return dalCommManager.enableMultiPath(i);
    }
}
