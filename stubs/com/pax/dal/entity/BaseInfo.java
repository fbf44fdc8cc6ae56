package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the charging base. */
public class BaseInfo {
    private String sn;
    private String pn;
    private String mac;

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getPn() { return pn; }
    public void setPn(String pn) { this.pn = pn; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
}
