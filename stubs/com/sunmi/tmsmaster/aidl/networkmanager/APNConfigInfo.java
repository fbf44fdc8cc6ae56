package com.sunmi.tmsmaster.aidl.networkmanager;

/** Stand-in for the Sunmi TMS APN settings. */
public class APNConfigInfo {
    public String _id, name, apn, proxy, port, user, password, server, mmsc, mmsproxy, mmsport, mcc, mnc,
            authtype, type, protocol, roaming_protocol;

    public void set_id(String id) { this._id = id; }
    public void setName(String name) { this.name = name; }
    public void setApn(String apn) { this.apn = apn; }
    public String getApn() { return apn; }
    public void setProxy(String proxy) { this.proxy = proxy; }
    public void setPort(String port) { this.port = port; }
    public void setUser(String user) { this.user = user; }
    public void setPassword(String password) { this.password = password; }
    public void setServer(String server) { this.server = server; }
    public void setMmsc(String mmsc) { this.mmsc = mmsc; }
    public void setMmsproxy(String mmsproxy) { this.mmsproxy = mmsproxy; }
    public void setMmsport(String mmsport) { this.mmsport = mmsport; }
    public void setMcc(String mcc) { this.mcc = mcc; }
    public void setMnc(String mnc) { this.mnc = mnc; }
    public void setAuthtype(String authtype) { this.authtype = authtype; }
    public void setType(String type) { this.type = type; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public void setRoaming_protocol(String roamingProtocol) { this.roaming_protocol = roamingProtocol; }
}
