/*
 * Declares the terminal's system-level operations: date, time zone and language, screen and bar
 * visibility, keys and USB, app install and whitelist control, network and scheduled reboot,
 * device information, beeps and lights. Every method declares SPSysException, so one exception
 * type covers every failure. Values cross this boundary as plain Java types, Android Context and
 * IBinder, enums, and the SPBaseInfo and SPNtpServerParam holders. The four methods that take an
 * ASCallerSP also take byte arrays.
 */
package br.com.brariren.sys;

import br.com.calmeza.sys.ASCallerSP;
import br.com.calmeza.sys.SPBaseInfo;
import br.com.calmeza.sys.SPNtpServerParam;
import android.content.Context;
import android.os.IBinder;

import br.com.brariren.sys.enums.EBeepModeSP;
import br.com.brariren.sys.enums.ENavigationKeySP;
import br.com.brariren.sys.enums.EPosMenuSP;
import br.com.calmeza.sys.enums.ETermInfoKeySP;
import br.com.calmeza.sys.enums.ETouchModeSP;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface SPISys {

    /**
     * The date is read as a String and written back as a String by setDateSP, so the text format
     * is the only contract between the two.
     */
    String getDateSP() throws SPSysException;

    void setDateSP(String date) throws SPSysException;

    void setTimeZoneSP(String timezoneStr) throws SPSysException;

    /**
     * Keyed by EPosMenuSP, so each menu item can appear at most once per call, with one Boolean
     * flag attached to it.
     */
    void disablePosMenuSP(Map<EPosMenuSP, Boolean> map) throws SPSysException;

    void switchTouchModeSP(ETouchModeSP mode) throws SPSysException;

    void removeRecentTasksSP(List<String> applist) throws SPSysException;

    void setShortcutActionSP(String action) throws SPSysException;

    String getSystemLanguageSP() throws SPSysException;

    void setSystemLanguageSP(Locale locale) throws SPSysException;

    String getScreenSaverSP() throws SPSysException;

    void setScreenSaverSP(String appName, String uri) throws SPSysException;

    void setLauncherSP(String appName, String app, boolean replace) throws SPSysException;

    /**
     * Install and uninstall both take the app name as a String and return an int result rather
     * than a boolean.
     */
    int installAppSP(String appName) throws SPSysException;

    int uninstallAppSP(String appName) throws SPSysException;

    /**
     * The allow list travels as a byte array together with a signature array, and the ASCallerSP
     * is passed alongside them.
     */
    void setAppsWhitelistSP(byte[] allowAppList, byte[] signature, ASCallerSP caller) throws SPSysException;

    /**
     * Takes a verification byte array and the caller, and returns the list as Strings instead of
     * the byte form that setAppsWhitelistSP accepts.
     */
    List<String> getAppsWhitelistSP(byte[] verifySign, ASCallerSP caller) throws SPSysException;

    void setUsbModeSP(int usbMode) throws SPSysException;

    int getUsbModeSP() throws SPSysException;

    int getPedModeSP() throws SPSysException;

    int getScreenOffTimeSP() throws SPSysException;

    void setScreenOffTimeSP(int time) throws SPSysException;

    void showNavigationBarSP(boolean show) throws SPSysException;

    boolean isNavigationBarVisibleSP() throws SPSysException;

    void showStatusBarSP(boolean show) throws SPSysException;

    boolean isStatusBarVisibleSP() throws SPSysException;

    void enableNavigationBarSP(boolean enable) throws SPSysException;

    boolean isNavigationBarEnabledSP() throws SPSysException;

    void enableStatusBarSP(boolean enable) throws SPSysException;

    boolean isStatusBarEnabledSP() throws SPSysException;

    void enableNavigationKeySP(ENavigationKeySP key, boolean enable) throws SPSysException;

    boolean isNavigationKeyEnabledSP(ENavigationKeySP key) throws SPSysException;

    void enableBaseUsbSP(boolean enable) throws SPSysException;

    void enableEthernetTetherSP(boolean enable) throws SPSysException;

    void enableAutoTimeSP(boolean enable) throws SPSysException;

    boolean isAutoTimeSP() throws SPSysException;

    void enableAutoTimeZoneSP(boolean enable) throws SPSysException;

    boolean isAutoTimeZoneSP() throws SPSysException;

    boolean set24HourSP(boolean format) throws SPSysException;

    void resetStatusBarSP() throws SPSysException;

    void resetNetworkSettingsSP() throws SPSysException;

    void enableAuthDownloadSP(boolean enable) throws SPSysException;

    void enableShutdownConfirmSP(boolean enable) throws SPSysException;

    void enableScreenSaverSP(boolean enable) throws SPSysException;

    void factoryReset() throws SPSysException;

    String getCPUTemperatureSP() throws SPSysException;

    String getCPUUsageSP() throws SPSysException;

    void enablePowerKeySP(boolean enable) throws SPSysException;

    boolean isPowerKeyEnabledSP() throws SPSysException;

    void enableVolumeKeySP(boolean enable) throws SPSysException;

    boolean isVolumeKeyEnableSP() throws SPSysException;

    void enableSystemOTASP(boolean enable) throws SPSysException;

    boolean isSystemOTAEnableSP() throws SPSysException;

    /**
     * The addresses are Strings but the mask is an int. The boolean replace is a separate flag,
     * and the call reports its outcome as a boolean.
     */
    boolean setWifiStaticIpSP(String ipaddr, String gateway, int mask, String dns1, String dns2,
                           boolean replace) throws SPSysException;

    boolean enableWifiDHCPSP() throws SPSysException;

    boolean setAirplaneModeSP(boolean enable) throws SPSysException;

    /**
     * The reboot time is given as hour, minute and seconds ints, plus an int interval.
     * clearScheduleRebootSP takes no arguments.
     */
    boolean setScheduleRebootSP(int hour, int minute, int seconds, int interval)
            throws SPSysException;

    boolean clearScheduleRebootSP() throws SPSysException;

    String getCustomerResVerSP() throws SPSysException;

    boolean disableKeyEventSP() throws SPSysException;

    boolean enableKeyEventSP() throws SPSysException;

    void shutdownSP() throws SPSysException;

    void rebootSP() throws SPSysException;

    byte[] getRandomSP(int len) throws SPSysException;

    String getDevInterfaceVerSP() throws SPSysException;

    /**
     * Gives the raw byte-array form of terminal information, while getTermInfoSP below returns a
     * map keyed by ETermInfoKeySP.
     */
    byte[] getTermInfoExtSP() throws SPSysException;

    Map<ETermInfoKeySP, String> getTermInfoSP()throws SPSysException;

    void enableShortPressPowerKeySP(boolean enable) throws SPSysException;

    void writeCustomerResConfigSP(String config) throws SPSysException;

    int updateFirmwareSP(String packagePath) throws SPSysException;

    void setScreenSaverTimeSP(int time) throws SPSysException;

    void setScreenSaverActivateTypeSP(int type) throws SPSysException;

    boolean getWifiHotspotStatusSP() throws SPSysException;

    boolean turnOffWifiHotspotSP() throws SPSysException;

    void enableUsbPermissionDialogSP(boolean enable) throws SPSysException;

    void setScreenBrightnessSP(int level) throws SPSysException;

    boolean isOnBaseSP() throws SPSysException;

    boolean isDebugSP() throws SPSysException;

    boolean enableLocationSP(boolean enable) throws SPSysException;

    boolean setDoubleClickWakeUpSP(boolean enable) throws SPSysException;

    String getPNSP() throws SPSysException;

    boolean enableADBandMTPSP(boolean enable) throws SPSysException;

    void setAutomaticScreenBrightnessSP(boolean enable) throws SPSysException;

    /**
     * Takes two byte arguments, whereas ledControlSP takes two ints.
     */
    void lightControlSP(byte lightgroup, byte lightlevel) throws SPSysException;

    /**
     * Keyed by String, so each key carries exactly one Boolean per call.
     */
    void prohibitUninstall(Map<String,Boolean> map) throws SPSysException;

    void enableApplicationSP(String packageName, boolean enable) throws SPSysException;

    boolean checkPermissionSP(String packageName, String permission) throws SPSysException;

    void writeCSNSP(String csn) throws SPSysException;

    String readTUSNSP() throws SPSysException;

    /**
     * Takes only a boolean, while setSettingNeedPasswordSP further down also takes a perm byte
     * array and an ASCallerSP.
     */
    void setSettingsNeedPasswordSP(boolean needPassword) throws SPSysException;

    void setSettingsPasswordSP(String pwd) throws SPSysException;

    boolean switchSimCardSP(int sim) throws SPSysException;

    void setChargeLimitSP(boolean enable) throws SPSysException;

    boolean getAppLogsSP(String password, String saveLogPath, String zipPassword) throws SPSysException;

    /**
     * The NTP settings come back in an SPNtpServerParam holder; setNTPServerParamSP takes the same
     * type and returns a boolean.
     */
    SPNtpServerParam getNTPServerParamSP() throws SPSysException;

    boolean setNTPServerParamSP(SPNtpServerParam spNtpServerParam) throws SPSysException;

    /**
     * Unlike the other methods here, this one takes an Android Context, along with a package name
     * and a class name.
     */
    boolean switchPrintServiceSP(Context context, String packageName, String className, boolean enable) throws SPSysException;

    void setBootAnimationSP(String animationPath) throws SPSysException;

    void setBootLogoSP(String logoPath) throws SPSysException;

    void setScanResultModeSP(int type) throws SPSysException;

    boolean verifySignSP(int type, String path) throws SPSysException;

    String getInterceptorVersionSP() throws SPSysException;

    /**
     * This is not an overload of setSettingsNeedPasswordSP: the name lacks the "s" after
     * "Setting", so the two are distinct interface methods.
     */
    void setSettingNeedPasswordSP(byte[] perm, boolean needAuth, ASCallerSP caller) throws SPSysException;

    /**
     * Overloads the String-only setSettingsPasswordSP above by adding a perm byte array and an
     * ASCallerSP.
     */
    void setSettingsPasswordSP(byte[] perm, String pwd, ASCallerSP caller) throws SPSysException;

    /**
     * Three beepSP overloads exist. The String form returns void, and the two EBeepModeSP forms
     * return a boolean. The four-argument form adds beepTime and spaceTime ints before second.
     */
    void beepSP(String type) throws SPSysException;

    boolean beepSP(EBeepModeSP beepMode, int second) throws SPSysException;

    boolean beepSP(EBeepModeSP beepMode, int beepTime, int spaceTime, int second) throws SPSysException;

    void ledControlSP(int flag, int value) throws SPSysException;

    /**
     * Returns an SPBaseInfo holding pn, sn and mac Strings.
     */
    SPBaseInfo getBaseInfoSP() throws SPSysException;

    /**
     * Registers an IBinder under a String service name.
     */
    void addServiceSP(String serviceName, IBinder service) throws SPSysException;
}
