package br.com.calmeza.commmanager;

/**
 * One APN entry (carriers table row).
 */
public class SPApnInfo {
    private String apnCarrier;
    private String apn;
    private int authtype;
    private String mcc;
    private String mnc;
    private String mmsc;
    private String mmsport;
    private String mmsProxy;
    private String password;
    private String port;
    private String protocol;
    private String proxy;
    private String roamingProtocol;
    private String server;
    private String type;
    private String user;

    public String getApnCarrierSP() {
        return apnCarrier;
    }

    public void setApnCarrierSP(String apnCarrier) {
        this.apnCarrier = apnCarrier;
    }

    public String getApnSP() {
        return apn;
    }

    public void setApnSP(String apn) {
        this.apn = apn;
    }

    public int getAuthtypeSP() {
        return authtype;
    }

    public void setAuthtypeSP(int authtype) {
        this.authtype = authtype;
    }

    public String getMccSP() {
        return mcc;
    }

    public void setMccSP(String mcc) {
        this.mcc = mcc;
    }

    public String getMncSP() {
        return mnc;
    }

    public void setMncSP(String mnc) {
        this.mnc = mnc;
    }

    public String getMmscSP() {
        return mmsc;
    }

    public void setMmscSP(String mmsc) {
        this.mmsc = mmsc;
    }

    public String getMmsportSP() {
        return mmsport;
    }

    public void setMmsportSP(String mmsport) {
        this.mmsport = mmsport;
    }

    public String getMmsProxySP() {
        return mmsProxy;
    }

    public void setMmsProxySP(String mmsProxy) {
        this.mmsProxy = mmsProxy;
    }

    public String getPasswordSP() {
        return password;
    }

    public void setPasswordSP(String password) {
        this.password = password;
    }

    public String getPortSP() {
        return port;
    }

    public void setPortSP(String port) {
        this.port = port;
    }

    public String getProtocolSP() {
        return protocol;
    }

    public void setProtocolSP(String protocol) {
        this.protocol = protocol;
    }

    public String getProxySP() {
        return proxy;
    }

    public void setProxySP(String proxy) {
        this.proxy = proxy;
    }

    public String getRoamingProtocolSP() {
        return roamingProtocol;
    }

    public void setRoamingProtocolSP(String roamingProtocol) {
        this.roamingProtocol = roamingProtocol;
    }

    public String getServerSP() {
        return server;
    }

    public void setServerSP(String server) {
        this.server = server;
    }

    public String getTypeSP() {
        return type;
    }

    public void setTypeSP(String type) {
        this.type = type;
    }

    public String getUserSP() {
        return user;
    }

    public void setUserSP(String user) {
        this.user = user;
    }
}
