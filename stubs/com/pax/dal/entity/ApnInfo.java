package com.pax.dal.entity;

/** Stand-in for the PAX DAL's APN entry. */
public class ApnInfo {
    public String name, apn, proxy, port, user, password, server, mmsc, mmsproxy, mmsport, mcc, mnc, type,
            protocol, roamingProtocol;
    public int authType;

    public String getApn() { return apn; }
    public int getAuthType() { return authType; }
    public String getMcc() { return mcc; }
    public String getMnc() { return mnc; }
    public String getMmsc() { return mmsc; }
    public String getMmsport() { return mmsport; }
    public String getMmsproxy() { return mmsproxy; }
    public String getPassword() { return password; }
    public String getPort() { return port; }
    public String getProtocol() { return protocol; }
    public String getProxy() { return proxy; }
    public String getRoamingProtocol() { return roamingProtocol; }
    public String getServer() { return server; }
    public String getType() { return type; }
    public String getUser() { return user; }
}
