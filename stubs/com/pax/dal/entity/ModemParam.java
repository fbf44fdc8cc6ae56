package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the dial-up modem settings. */
public class ModemParam {
    private String telNo1;
    private String telNo2;
    private String telNo3;
    private String extNum;
    private int asyncMode;
    private int chdt;
    private int delayTime;
    private boolean dialBlocking;
    private int dp;
    private int dt1;
    private int dt2;
    private int wt;
    private int timeout;
    private byte ssetup;
    private int redialTimes;
    private int level;
    private int ht;

    public String getTelNo1() { return telNo1; }
    public void setTelNo1(String telNo1) { this.telNo1 = telNo1; }
    public String getTelNo2() { return telNo2; }
    public void setTelNo2(String telNo2) { this.telNo2 = telNo2; }
    public String getTelNo3() { return telNo3; }
    public void setTelNo3(String telNo3) { this.telNo3 = telNo3; }
    public String getExtNum() { return extNum; }
    public void setExtNum(String extNum) { this.extNum = extNum; }
    public int getAsyncMode() { return asyncMode; }
    public void setAsyncMode(int asyncMode) { this.asyncMode = asyncMode; }
    public int getChdt() { return chdt; }
    public void setChdt(int chdt) { this.chdt = chdt; }
    public int getDelayTime() { return delayTime; }
    public void setDelayTime(int delayTime) { this.delayTime = delayTime; }
    public boolean isDialBlocking() { return dialBlocking; }
    public void setDialBlocking(boolean dialBlocking) { this.dialBlocking = dialBlocking; }
    public int getDp() { return dp; }
    public void setDp(int dp) { this.dp = dp; }
    public int getDt1() { return dt1; }
    public void setDt1(int dt1) { this.dt1 = dt1; }
    public int getDt2() { return dt2; }
    public void setDt2(int dt2) { this.dt2 = dt2; }
    public int getWt() { return wt; }
    public void setWt(int wt) { this.wt = wt; }
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public byte getSsetup() { return ssetup; }
    public void setSsetup(byte ssetup) { this.ssetup = ssetup; }
    public int getRedialTimes() { return redialTimes; }
    public void setRedialTimes(int redialTimes) { this.redialTimes = redialTimes; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getHt() { return ht; }
    public void setHt(int ht) { this.ht = ht; }
}
