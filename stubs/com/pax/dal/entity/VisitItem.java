package com.pax.dal.entity;

/** Stand-in for the PAX DAL's a network visit of an app. */
public class VisitItem {
    private String pkgName;
    private String ipAddr;
    private int count;

    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public String getIpAddr() { return ipAddr; }
    public void setIpAddr(String ipAddr) { this.ipAddr = ipAddr; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
