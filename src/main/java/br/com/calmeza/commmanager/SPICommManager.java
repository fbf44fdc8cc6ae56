package br.com.calmeza.commmanager;

import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.commmanager.enums.EChannelTypeSP;
import br.com.calmeza.commmanager.enums.ERouteSP;
import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.commmanager.enums.EWifiSleepPolicySP;
import java.util.List;

/**
 * Comm manager: APNs, LAN and mobile parameters, channels, UART and modem streams, routes, WiFi hotspot.
 */
public interface SPICommManager {
    void apnAddSP(APN apn) throws SPCommManagerException;
    DalsaLia createUartCommSP(SPUartParam param) throws SPCommManagerException;
    boolean disableMultiPathSP() throws SPCommManagerException;
    void disableWifiHotspotAndHideSettingsSP() throws SPCommManagerException;
    int enableChannelExclusiveSP(EChannelTypeSP channelSP, int timeout) throws SPCommManagerException;
    boolean enableMultiPathSP() throws SPCommManagerException;
    List<SPApnInfo> getApnListSP();
    SPIChannel getChannelSP(EChannelTypeSP channelTypeSP) throws SPCommManagerException;
    APN getCurrentApnSP() throws SPCommManagerException;
    boolean getEthernetIfaceStateSP() throws SPCommManagerException;
    SPLanParam getLanConfigSP() throws SPCommManagerException;
    DalsaLia getModemCommSP(SPModemParam modemParam) throws SPCommManagerException;
    byte getModemStatusSP() throws SPCommManagerException;
    List<String> getRouteListSP() throws SPCommManagerException;
    String getStringCurrentApnSP();
    DalsaLia getUartCommSP(SPUartParam param) throws SPCommManagerException;
    List<EUartPortSP> getUartPortListSP() throws SPCommManagerException;
    boolean removeApnSP(String key);
    boolean removeRouteSP(String key, ERouteSP erouteSP) throws SPCommManagerException;
    void setLanParamSP(SPLanParam spLanParam) throws SPCommManagerException;
    void setLanProxyInfoSP(SPLanProxyInfo spLanProxyInfo) throws SPCommManagerException;
    void setMobileParamSP(SPMobileParam spMobileParam) throws SPCommManagerException;
    boolean setRouteSP(String key, ERouteSP routeSP) throws SPCommManagerException;
    void setWifiSleepPolicySP(EWifiSleepPolicySP eWifiSleepPolicySP) throws SPCommManagerException;
    void showWifiHotspotSettingsSP() throws SPCommManagerException;
    int switchAPNSP(String s, String s1, String s2, String s3, int i);
    boolean enableMultiPathSP(int i) throws SPCommManagerException;
}
