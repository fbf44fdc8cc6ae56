package com.selravel.transireservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's system service (AIDL interface ISysService); TransireService serves it in-process.
 */
public interface ISysService extends IInterface {
    boolean beepSP(int freq, int durationMs) throws RemoteException;
    boolean beepSPA(int freq, int durationMs, int frequency, int repeatTimes) throws RemoteException;
    void beepSPB(String pattern) throws RemoteException;
    boolean checkPermissionSP(String permission, String packageName) throws RemoteException;
    boolean clearScheduleRebootSP() throws RemoteException;
    boolean disableKeyEventSP() throws RemoteException;
    boolean enableKeyEventSP() throws RemoteException;
    void disablePosMenuSP(Map<Integer, Boolean> menus) throws RemoteException;
    boolean enableADBandMTPSP(boolean enable) throws RemoteException;
    void enableApplicationSP(String packageName, boolean enable) throws RemoteException;
    void enableAutoTimeSP(boolean enable) throws RemoteException;
    void enableAutoTimeZoneSP(boolean enable) throws RemoteException;
    void enableBaseUsbSP(boolean enable) throws RemoteException;
    void enableEthernetTetherSP(boolean enable) throws RemoteException;
    boolean enableLocationSP(boolean enable) throws RemoteException;
    void enableNavigationBarSP(boolean enable) throws RemoteException;
    void enableNavigationKeySP(int key, boolean enable) throws RemoteException;
    void enablePowerKeySP(boolean enable) throws RemoteException;
    void enableScreenSaverSP(boolean enable) throws RemoteException;
    void enableShortPressPowerKeySP(boolean enable) throws RemoteException;
    void enableShutdownConfirmSP(boolean enable) throws RemoteException;
    void enableStatusBarSP(boolean enable) throws RemoteException;
    void enableSystemOTASP(boolean enable) throws RemoteException;
    void enableUsbPermissionDialogSP(boolean enable) throws RemoteException;
    void enableVolumeKeySP(boolean enable) throws RemoteException;
    boolean enableWifiDHCPSP() throws RemoteException;
    void factoryReset() throws RemoteException;
    boolean getAppLogsSP(String filePath, String startTime, String stopTime) throws RemoteException;
    Map<String, String> getBaseInfoSP() throws RemoteException;
    String getCPUTemperatureSP() throws RemoteException;
    String getCPUUsageSP() throws RemoteException;
    String getCustomerResVerSP() throws RemoteException;
    String getDateSP() throws RemoteException;
    String getNTPServerParamSP() throws RemoteException;
    String getPNSP() throws RemoteException;
    int getScreenOffTimeSP() throws RemoteException;
    String getScreenSaverSP() throws RemoteException;
    String getSystemLanguageSP() throws RemoteException;
    Map<Integer, String> getTermInfoSP() throws RemoteException;
    int getUsbModeSP() throws RemoteException;
    boolean getWifiHotspotStatusSP() throws RemoteException;
    int installAppSP(String filePath) throws RemoteException;
    boolean isAutoTimeSP() throws RemoteException;
    boolean isAutoTimeZoneSP() throws RemoteException;
    boolean isDebugSP() throws RemoteException;
    boolean isNavigationBarEnabledSP() throws RemoteException;
    boolean isNavigationBarVisibleSP() throws RemoteException;
    boolean isNavigationKeyEnabledSP(int key) throws RemoteException;
    boolean isPowerKeyEnabledSP() throws RemoteException;
    boolean isStatusBarEnabledSP() throws RemoteException;
    boolean isStatusBarVisibleSP() throws RemoteException;
    boolean isSystemOTAEnableSP() throws RemoteException;
    boolean isVolumeKeyEnableSP() throws RemoteException;
    void prohibitUninstall(List<String> packageNames) throws RemoteException;
    void rebootSP() throws RemoteException;
    void removeRecentTasksSP(List<String> packageNames) throws RemoteException;
    void resetNetworkSettingsSP() throws RemoteException;
    void resetStatusBarSP() throws RemoteException;
    boolean set24HourSP(boolean enable) throws RemoteException;
    boolean setAirplaneModeSP(boolean enable) throws RemoteException;
    void setBootAnimationSP(String path) throws RemoteException;
    void setChargeLimitSP(boolean enable, int min, int max) throws RemoteException;
    void setDateSP(String date) throws RemoteException;
    boolean setDoubleClickWakeUpSP(boolean enable) throws RemoteException;
    void setLauncherSP(String packageName, String className, boolean enable) throws RemoteException;
    boolean setNTPServerParamSP(String param) throws RemoteException;
    boolean setScheduleRebootSP(int hour, int minute, int second, int repeatDay) throws RemoteException;
    void setScreenBrightnessSP(int brightness) throws RemoteException;
    void setScreenOffTimeSP(int time) throws RemoteException;
    void setScreenSaverActivateTypeSP(int type) throws RemoteException;
    void setScreenSaverSP(String packageName, String activityName) throws RemoteException;
    void setScreenSaverTimeSP(int time) throws RemoteException;
    void setSettingsNeedPasswordSP(boolean needPassword) throws RemoteException;
    void setSettingsPasswordSP(String password) throws RemoteException;
    void setSystemLanguageSP(String language, String country, String variant) throws RemoteException;
    void setTimeZoneSP(String zoneId) throws RemoteException;
    int setUsbModeSP(int mode) throws RemoteException;
    boolean setWifiStaticIpSP(String ip, String gateway, int netmask, String dns1, String dns2, boolean enable) throws RemoteException;
    void showNavigationBarSP(boolean show) throws RemoteException;
    void showStatusBarSP(boolean show) throws RemoteException;
    void shutdownSP() throws RemoteException;
    boolean switchSimCardSP(int slot) throws RemoteException;
    boolean turnOffWifiHotspotSP() throws RemoteException;
    int uninstallAppSP(String packageName) throws RemoteException;
    int updateFirmwareSP(String path) throws RemoteException;
    boolean verifySignSP(int signType, String path) throws RemoteException;
    void writeCSNSP(String csn) throws RemoteException;
    int writeCustomerResConfigSP(String path) throws RemoteException;

    /**
     * Lacks the generated onTransact, so calls from another process never reach these methods.
     */
    abstract class Stub extends Binder implements ISysService {
        static final String DESCRIPTOR = "com.selravel.transireservice.ISysService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISysService asInterface(IBinder binder) {
            // A remote binder gives null; AIDL-generated asInterface would return a Proxy.
            return binder == null ? null : (ISysService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
