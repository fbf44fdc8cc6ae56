package br.com.calmeza.commmanager;

/**
 * <p>
 * SPLanParam class encapsulate a Lan parameters
 * </p>
 */
public class SPLanParam {
    /**
     * Defaults to false, so a new object reports DHCP off until setDhcpSP(true) is called.
     */
    private boolean mDhcpSP;
    /**
     * Addresses are kept as plain strings. No setter checks their format, and each stays null
     * until it is set.
     */
    private String mDns1SP;
    private String mDns2SP;
    private String mGatewaySP;
    private String mLocalIpSP;
    private String mSubnetMaskSP;

    /**
     * Gets DNS 1.
     *
     * @return DNS 1
     */
    public String getDns1SP() {
        return mDns1SP;
    }

    /**
     * Gets DNS 2.
     *
     * @return DNS 2
     */
    public String getDns2SP() {
        return mDns2SP;
    }

    /**
     * Gets Gateway.
     *
     * @return Gateway
     */
    public String getGatewaySP() {
        return mGatewaySP;
    }

    /**
     * Gets Local IP.
     *
     * @return Local IP
     */
    public String getLocalIpSP() {
        return mLocalIpSP;
    }

    /**
     * Gets Subnet mask.
     *
     * @return Subnet mask
     */
    public String getSubnetMaskSP() {
        return mSubnetMaskSP;
    }

    /**
     * Check if the DHCP configuration is enabled.
     *
     * @return true, if the DHCP is enabled
     */
    public boolean isDhcpSP() {
        return mDhcpSP;
    }

    /**
     * Sets DHCP.
     *
     * @param aDhcpSP
     *            the DHCP value
     */
    public void setDhcpSP(boolean aDhcpSP) {
        mDhcpSP = aDhcpSP;
    }

    /**
     * Sets DNS 1.
     *
     * @param aDns1SP
     *            the DNS 1 to be set
     */
    public void setDns1SP(String aDns1SP) {
        mDns1SP = aDns1SP;
    }

    /**
     * Sets DNS 2.
     *
     * @param aDns2SP
     *            the DNS 2 to be set
     */
    public void setDns2SP(String aDns2SP) {
        mDns2SP = aDns2SP;
    }

    /**
     * Sets Gateway.
     *
     * @param aGatewaySP
     *            the Gateway value to be set
     */
    public void setGatewaySP(String aGatewaySP) {
        mGatewaySP = aGatewaySP;
    }

    /**
     * Sets Local IP.
     *
     * @param aLocalIpSP
     *            the Local IP to be set
     */
    public void setLocalIpSP(String aLocalIpSP) {
        // Setters overwrite the previous value with no check, so an empty or malformed IP is
        // stored as given.
        mLocalIpSP = aLocalIpSP;
    }

    /**
     * Sets Subnet mask.
     *
     * @param aSubnetMaskSP
     *            the value of the Subnet Mask to be set
     */
    public void setSubnetMaskSP(String aSubnetMaskSP) {
        mSubnetMaskSP = aSubnetMaskSP;
    }

}
