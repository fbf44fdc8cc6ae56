package br.com.calmeza.commmanager;

/**
 * <p>
 * SPMobileParam class encapsulates Mobile parameters
 * </p>
 */
public class SPMobileParam {
    /**
     * These fields are public and are the same storage the getters and setters use, so direct
     * writes skip the setters.
     */
    public String apn;
    public String password;
    public String userName;

    /**
     * Gets APN.
     *
     * @return the APN
     */
    public String getApnSP() {
        return apn;
    }

    /**
     * Gets Password.
     *
     * @return the Password
     */
    public String getPasswordSP() {
        return password;
    }

    /**
     * Gets Username.
     *
     * @return the Username
     */
    public String getUserNameSP() {
        return userName;
    }

    /**
     * Sets APN.
     *
     * @param aApnSP
     *            the APN
     */
    public void setApnSP(String aApnSP) {
        apn = aApnSP;
    }

    /**
     * Sets Password.
     *
     * @param aPassword
     *            the Password
     */
    public void setPasswordSP(String aPassword) {
        password = aPassword;
    }

    /**
     * Sets Username.
     *
     * @param aUserName
     *            the Username
     */
    public void setUserNameSP(String aUserName) {
        userName = aUserName;
    }

}
