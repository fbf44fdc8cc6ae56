package br.com.calmeza.commmanager;

/**
 *
 * <p>
 * SPLanProxyInfo class encapsulate a Proxy parameters
 * </p>
 */
public class SPLanProxyInfo {
    /**
     * Kept as one string. Nothing here splits or checks the entries.
     */
    private String mExclusionListSP;
    private String mHostSP;
    private String mPacSP;
    /**
     * A String, not an int, so a value such as "80a" is stored without parsing.
     */
    private String mPortSP;
    /**
     * Defaults to 0 until setTypeSP is called. No set of allowed values is enforced here.
     */
    private int mTypeSP;

    /**
     * Gets Exclusion list.
     *
     * @return Exclusion list
     */
    public String getExclusionListSP() {
        return mExclusionListSP;
    }

    /**
     * Gets Host.
     *
     * @return host
     */
    public String getHostSP() {
        return mHostSP;
    }

    /**
     * Get URL PAC (Proxy Aut-config).
     *
     * @return URL PAC
     */
    public String getPacSP() {
        return mPacSP;
    }

    /**
     * Get port.
     *
     * @return port
     */
    public String getPortSP() {
        return mPortSP;
    }

    /**
     * Get type of proxy.
     *
     * @return Type of proxy
     */
    public int getTypeSP() {
        return mTypeSP;
    }

    /**
     * Sets Exclusion list.
     *
     * @param aExclusionListSP
     *            the exclusion list
     */
    public void setExclusionListSP(String aExclusionListSP) {
        mExclusionListSP = aExclusionListSP;
    }

    /**
     * Sets Host.
     *
     * @param aHostSP
     *            the host
     */
    public void setHostSP(String aHostSP) {
        mHostSP = aHostSP;
    }

    /**
     * Sets URL PAC (Proxy Aut-config).
     *
     * @param aPacSP
     *            the URL PAC
     */
    public void setPacSP(String aPacSP) {
        mPacSP = aPacSP;
    }

    /**
     * Sets Port.
     *
     * @param aPortSP
     *            the port
     */
    public void setPortSP(String aPortSP) {
        mPortSP = aPortSP;
    }

    /**
     * Sets type of proxy.
     *
     * @param aTypeSP
     *            the type of proxy
     */
    public void setTypeSP(int aTypeSP) {
        mTypeSP = aTypeSP;
    }

}
