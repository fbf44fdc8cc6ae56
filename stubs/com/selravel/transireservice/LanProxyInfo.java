/*
 * Unlike a type passed over AIDL, this class does not implement Parcelable.
 */
package com.selravel.transireservice;

/**
 * Stand-in for the terminal service's parcelable LanProxyInfo: Ethernet proxy settings.
 */
public class LanProxyInfo {
    private String host;
    private String port;
    private String pac;
    private String exclusionList;
    private int type;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPac() {
        return pac;
    }

    public void setPac(String pac) {
        this.pac = pac;
    }

    public String getExclusionList() {
        return exclusionList;
    }

    public void setExclusionList(String exclusionList) {
        this.exclusionList = exclusionList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
