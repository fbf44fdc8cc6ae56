package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the charging base in detail. */
public class BaseExInfo {
    private String sn;
    private String pn;
    private String mac;
    private String board;
    private String fontInfo;
    private String bootVersion;
    private String exsn;
    private String monitorVersion;

    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getPn() { return pn; }
    public void setPn(String pn) { this.pn = pn; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getBoard() { return board; }
    public void setBoard(String board) { this.board = board; }
    public String getFontInfo() { return fontInfo; }
    public void setFontInfo(String fontInfo) { this.fontInfo = fontInfo; }
    public String getBootVersion() { return bootVersion; }
    public void setBootVersion(String bootVersion) { this.bootVersion = bootVersion; }
    public String getExsn() { return exsn; }
    public void setExsn(String exsn) { this.exsn = exsn; }
    public String getMonitorVersion() { return monitorVersion; }
    public void setMonitorVersion(String monitorVersion) { this.monitorVersion = monitorVersion; }
}
