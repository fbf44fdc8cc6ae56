package sunmi.paylib.adapter.dalsalia.apn;

import com.sunmi.tmsmaster.aidl.networkmanager.APNConfigInfo;

/** Stand-in for the Sunmi pay SDK adapter's APN entry, read from the TMS APN table. */
public class SPApnInfo {
    private final APNConfigInfo apn;

    public SPApnInfo(APNConfigInfo apn) {
        this.apn = apn;
    }

    public String getApnSP() { return apn.apn; }
    public int getAuthtypeSP() { return apn.authtype == null || apn.authtype.isEmpty() ? 0 : Integer.parseInt(apn.authtype); }
    public String getMmsportSP() { return apn.mmsport; }
    public String getMccSP() { return apn.mcc; }
    public String getMmscSP() { return apn.mmsc; }
    public String getMncSP() { return apn.mnc; }
    public String getPortSP() { return apn.port; }
    public String getMmsProxySP() { return apn.mmsproxy; }
    public String getRoamingProtocolSP() { return apn.roaming_protocol; }
    public String getProxySP() { return apn.proxy; }
    public String getProtocolSP() { return apn.protocol; }
    public String getApnCarrierSP() { return apn.name; }
    public String getUserSP() { return apn.user; }
    public String getPasswordSP() { return apn.password; }
    public String getTypeSP() { return apn.type; }
    public String getServerSP() { return apn.server; }
}
