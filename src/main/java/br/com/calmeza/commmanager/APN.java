package br.com.calmeza.commmanager;

import android.content.Context;

import br.com.brariren.base.impl.StringBuilderHelper;

/**
 * <p>
 * APN class manipulates APN information from Carrier
 * </p>
 */
public class APN {
    /**
     * The constructor stores the given reference as is, so later changes to that SPApnInfo show in
     * toString and getApnInfoSP; it may be null.
     */
    private SPApnInfo mSPApnInfo;

    /**
     * Constructor
     *
     * @param aSPApnInfo
     *            an object with APN information
     */
    public APN(SPApnInfo aSPApnInfo) {

        mSPApnInfo = aSPApnInfo;
    }

    /**
     * Get APN information
     *
     * @return an object with APN information
     */
    public SPApnInfo getApnInfoSP() {
        return mSPApnInfo;
    }

    /**
     * Get the APN information format
     *
     * @return a string with all APN informations
     */
    @Override
    public String toString() {
        // Returns null rather than text when no info was given, so callers that concatenate the
        // result get "null".
        if(mSPApnInfo == null)
            return null;

        String apnCarrierMsg = StringBuilderHelper.newBuilder("APN Carrier Name: ").append(mSPApnInfo.getApnCarrierSP()).append("\n").toString();

        String apnMsg = "APN: " + mSPApnInfo.getApnSP() + "\n";

        String mccMsg = "Mobile Country Code: " + mSPApnInfo.getMccSP() + "\n";

        String mncMsg = "Mobile Network Code: " + mSPApnInfo.getMncSP() + "\n";

        String portMsg = "APN Port: " + mSPApnInfo.getPortSP() + "\n";

        String userMsg = "APN User: " + mSPApnInfo.getUserSP() + "\n";

        // The password is written out as is, so the returned text carries it.
        String passwordMsg = "APN Password: " + mSPApnInfo.getPasswordSP() + "\n";

        String typeMsg = "APN Type: " + mSPApnInfo.getTypeSP() + "\n";

        String protocolMsg = "Protocol: " + mSPApnInfo.getProtocolSP() + "\n";

        String roamingProtocolMsg = "Roaming Protocol: " + mSPApnInfo.getRoamingProtocolSP() + "\n";

        String authTypeMsg = "Auth Type: " + mSPApnInfo.getAuthtypeSP() + "\n";

        String serverMsg = "APN Server: " + mSPApnInfo.getServerSP() + "\n";

        String proxyMsg = "Server Proxy: " + mSPApnInfo.getProxySP() + "\n";

        String mmsProxyMsg = "MMC Proxy Server: " + mSPApnInfo.getMmsProxySP() + "\n";

        String mmsPortMsg = "MMC Port Number: " + mSPApnInfo.getMmsportSP() + "\n";

        String mmscMsg = "MMS Center Code: " + mSPApnInfo.getMmscSP() + "\n";

        // Every line ends in a newline, and a null field prints as "null" here.
        return "APN informations:\n" + apnCarrierMsg + apnMsg + mccMsg + mncMsg + portMsg + userMsg + passwordMsg + typeMsg + protocolMsg
                + roamingProtocolMsg + authTypeMsg + serverMsg + proxyMsg + mmsProxyMsg + mmsPortMsg + mmscMsg;
    }

    /**
     * The APN as the terminal's comm manager takes it: one line "name,apn,user,password,authtype"
     * in UTF-8; null when no info was given.
     */
    public byte[] getApnByte(Context context){
        if(mSPApnInfo == null)
            return null;
        return (mSPApnInfo.getApnCarrierSP() + "," + mSPApnInfo.getApnSP() + "," + mSPApnInfo.getUserSP() + ","
                + mSPApnInfo.getPasswordSP() + "," + mSPApnInfo.getAuthtypeSP()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
