/*
 * Holds modem settings as private fields. Each field has a matching getter and setter pair, and
 * the setters store values without checks. Values stay as set until they are overwritten, and
 * fields never set keep Java defaults.
 */
package br.com.calmeza.commmanager;

/**
 * <p>
 * SPModemParam class encapsulate Modem parameters
 * </p>
 */
public class SPModemParam {
    /**
     * Int fields start at 0 and String fields start as null until their setters run.
     */
    private int asyncMode;
    private int chdt;
    private int delayTime;
    /**
     * Defaults to false until setDialBlockingSP(true) is called.
     */
    private boolean dialBlocking;
    private int dp;
    private int dt1;
    private int dt2;
    private String extNum;
    private int wt;
    private int timeout;
    /**
     * The three numbers are kept as strings, so digits, separators or empty text are stored
     * without parsing.
     */
    private String telNo1;
    private String telNo2;
    private String telNo3;
    /**
     * No lower bound is enforced, so a negative count is stored as given.
     */
    private int redialTimes;
    private int level;
    private int ht;
    /**
     * This is a byte, so it holds -128 to 127, and callers with an int must cast. For example,
     * (byte) 200 stores -56.
     */
    private byte ssetup;

    public int getAsyncModeSP() {
        return asyncMode;
    }

    public void setAsyncModeSP(int asyncMode) {
        this.asyncMode = asyncMode;
    }

    public int getChdtSP() {
        return chdt;
    }

    public void setChdtSP(int chdt) {
        this.chdt = chdt;
    }

    /**
     * Unlike the other accessors, this pair ends in "Sp" rather than "SP".
     */
    public int getDelayTimeSp() {
        return delayTime;
    }

    public void setDelayTimeSp(int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isDialBlockingSP() {
        return dialBlocking;
    }

    public void setDialBlockingSP(boolean dialBlocking) {
        this.dialBlocking = dialBlocking;
    }

    public int getDpSP() {
        return dp;
    }

    public void setDpSP(int dp) {
        this.dp = dp;
    }

    public int getDt1SP() {
        return dt1;
    }

    public void setDt1SP(int dt1) {
        this.dt1 = dt1;
    }

    public int getDt2SP() {
        return dt2;
    }

    public void setDt2SP(int dt2) {
        this.dt2 = dt2;
    }

    public String getExtNumSP() {
        return extNum;
    }

    public void setExtNumSP(String extNum) {
        this.extNum = extNum;
    }

    public int getWtSP() {
        return wt;
    }

    public void setWtSP(int wt) {
        this.wt = wt;
    }

    public int getTimeoutSP() {
        return timeout;
    }

    /**
     * Zero and negative values are accepted here unchanged.
     */
    public void setTimeoutSP(int timeout) {
        this.timeout = timeout;
    }

    public String getTelNo1SP() {
        return telNo1;
    }

    public void setTelNo1SP(String telNo1) {
        this.telNo1 = telNo1;
    }

    public String getTelNo2SP() {
        return telNo2;
    }

    public void setTelNo2SP(String telNo2) {
        this.telNo2 = telNo2;
    }

    public String getTelNo3SP() {
        return telNo3;
    }

    public void setTelNo3SP(String telNo3) {
        this.telNo3 = telNo3;
    }

    public int getRedialTimesSP() {
        return redialTimes;
    }

    public void setRedialTimesSP(int redialTimes) {
        this.redialTimes = redialTimes;
    }

    public int getLevelSP() {
        return level;
    }

    public void setLevelSP(int level) {
        this.level = level;
    }

    public int getHtSP() {
        return ht;
    }

    public void setHtSP(int ht) {
        this.ht = ht;
    }

    public byte getSsetupSP() {
        return ssetup;
    }

    /**
     * Overwrites the previous value. The getter returns exactly this byte.
     */
    public void setSsetupSP(byte ssetup) {
        this.ssetup = ssetup;
    }
}
