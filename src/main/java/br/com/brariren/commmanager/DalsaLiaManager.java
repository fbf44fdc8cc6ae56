package br.com.brariren.commmanager;

import br.com.calmeza.commmanager.SPApnInfo;
import br.com.calmeza.commmanager.APN;
import br.com.calmeza.commmanager.SPLanParam;
import br.com.calmeza.commmanager.SPLanProxyInfo;
import br.com.calmeza.commmanager.SPMobileParam;
import br.com.calmeza.commmanager.SPModemParam;
import br.com.calmeza.commmanager.SPUartParam;
import br.com.calmeza.comm.SPCommException;
import br.com.calmeza.comm.DalsaLia;
import br.com.calmeza.commmanager.enums.EChannelTypeSP;
import br.com.calmeza.commmanager.enums.ERouteSP;
import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.commmanager.enums.EWifiSleepPolicySP;

import java.util.List;

/**
 * <p>
 * DalsaLiaManager interface
 * </p>
 */
public interface DalsaLiaManager {

    /**
     * Adds an APN manually.
     *
     * @param spApn
     *            an APN to be inserted
     */
    public void apnAddSP(APN spApn);

    /**
     * Creates an object to communicate via UART bus.
     *
     * @param aSPUartParam
     *            an uart parameter object with the configuration
     * @return an object to communicate via UART port.
     * @throws SPCommException
     *             when the UART communication cannot be created.
     */
    public DalsaLia createUartCommSP(SPUartParam aSPUartParam) throws SPCommException;

    /**
     * Disable Multipath TCP.
     *
     * @return true, if the Multipath TCP was disabled
     */
    public boolean disableMultiPathSP();

    /**
     * Disable wifi hotspot and hide wifi hotspot settings.
     */
    public void disableWifiHotspotAndHideSettingsSP();

    /**
     * Enable an exclusive route for a specific interface.
     *
     * @param aSPChannelType
     *          the communication channel
     * @param aTimeout
     *          the timeout
     * @return the result of the exclusive route activation
     */
    public int enableChannelExclusiveSP(EChannelTypeSP aSPChannelType, int aTimeout);

    /**
     * Enable Multipath TCP.
     *
     * @return true, if the Multipath TCP was enabled
     */
    public boolean enableMultiPathSP();

    /**
     * Enable Multipath TCP with the given value.
     *
     * @param aWindowSizeValue
     *            the value to be set
     * @return true, if the Multipath TCP was enabled
     */
    public boolean enableMultiPathSP(int aWindowSizeValue);

    /**
     * Get a list of avaiable APN informations.
     *
     * @return a list of APN.
     */
    public List<SPApnInfo> getApnListSP();

    /**
     * Gets the communication channel of the given type.
     *
     * @param aSPChannelType
     *          the communication channel type
     * @return the communication channel
     */
    public SPIChannel getChannelSP(EChannelTypeSP aSPChannelType);

    /**
     * Gets the current APN in use.
     *
     * @return the current APN in use.
     * @throws SPCommManagerException
     * 			when error occurs regarding APN information
     */
    public APN getCurrentApnSP() throws SPCommManagerException;

    /**
     * Get the state of the Ethernet interface , (up/down)
     * 
     * @return true, if Ethernet interface is up
     */
    public boolean getEthernetIfaceStateSP();

    /**
     * Get LAN configuration
     * 
     * @return LAN configuration
     */
    public SPLanParam getLanConfigSP();

    /**
     * Creates an object to communicate via Modem.
     *
     * @param aSPModemParam
     *            configuration information regarding Modem
     * @return an object to communicate via modem port.
     */
    public DalsaLia getModemCommSP(SPModemParam aSPModemParam);

    /**
     * Get Modem status
     *
     * @return Modem status
     */
    public byte getModemStatusSP();

    /**
     * Gets a route list .
     *
     * @return a list of route
     */
    public List<String> getRouteListSP();

    /**
     * Gets the current APN used in the connection.
     *
     * @return a string with information about the current APN in use.
     *
     * @throws SPCommManagerException
     *             when an error occurs regarding APN information
     */
    public String getStringCurrentApnSP() throws SPCommManagerException;

    /**
     * Creates an object to communicate via UART bus.
     *
     * @param aSPUartParam
     *            an uart parameter object with the configuration
     * @return an object to communicate via UART port.
     */
    public DalsaLia getUartCommSP(SPUartParam aSPUartParam);

    /**
     * Gets the list of the available UART ports on the terminal.
     *
     * @return a list of the available UART ports on the terminal.
     *
     * @throws SPCommManagerException
     *             when an error occurs regarding Uart port information
     */
    public List<EUartPortSP> getUartPortListSP() throws SPCommManagerException;

    /**
     * Remove Apn.
     *
     * @param aAutoApn
     *            the Apn to be deleted
     * @return true, if the Apn was correctly deleted
     */
    public boolean removeApnSP(String aAutoApn);

    /**
     * Remove Route.
     *
     * @param aRoute
     *            IP address of the route to be deleted
     * @param routeType
     *          EThernet, Mobile or Wifi
     * @return   true, if the route was deleted correctly
     */
    public boolean removeRouteSP(String aRoute, ERouteSP routeType);

    /**
     * Sets the LAN parameters.
     *
     * @param aSPLanParam
     *            the LAN configuration to be set
     */
    public void setLanParamSP(SPLanParam aSPLanParam);

    /**
     * Set the Proxy Lan configuration.
     *
     * @param aSPLanProxyInfo
     *            the proxy configuration to be set
     */
    public void setLanProxyInfoSP(SPLanProxyInfo aSPLanProxyInfo);

    // Mobile interface

    /**
     * Set mobile Parameters.
     *
     * @param aParam
     *          the parameter
     * @throws SPCommManagerException
     *          when the parameters cannot be set
     */
    public void setMobileParamSP(SPMobileParam aParam) throws SPCommManagerException;

    /**
     * Set Route.
     *
     * @param aRouteParam
     *            IP address of the route
     * @param aRouteType
     *            Ethernet, Mobile or Wifi
     * @return true, if the route was correctly set
     */
    public boolean setRouteSP(String aRouteParam, ERouteSP aRouteType);

    /**
     * Set the Wifi sleep policy
     *
     * @param aSPWifiSleepPolicy
     *          the Wifi sleep policy
     */
    public void setWifiSleepPolicySP(EWifiSleepPolicySP aSPWifiSleepPolicy);

    /**
     * Show the Wifi Hotspot Settings.
     */
    public void showWifiHotspotSettingsSP();

    /**
     * Switch the connection to an APN.
     *
     * @param aApn
     *          the APN to switch to
     * @return the result of the switch
     */

    public int switchAPNSP(APN aApn);

}
