/*
 * Unlike a type passed over AIDL, this class does not implement Parcelable.
 */
package com.selravel.transireservice;

/**
 * Stand-in for the terminal service's parcelable LanParam: Ethernet settings.
 */
public class LanParam {
    private boolean dhcp;
    private String localIp;
    private String gateway;
    private String subnetMask;
    private String dns1;
    private String dns2;

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }
}
