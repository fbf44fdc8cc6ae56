/*
 * Each manager stub reads and writes the public fields of the enclosing service, so a test can set
 * state directly and check what the code under test changed. Switch getters go through on(), where
 * a name never set reads as on. The hotspot, debug, airplane and SIM lock getters also need the
 * key to be present, so they read off until it is set. The date is the real clock plus an offset
 * from setDateSP, formatted in the zone from setTimeZoneSP.
 */
package com.selravel.transireservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.dalsalia.bean.NameCountsParcel;
import app.dalsalia.bean.NamedFlagParcel;

/**
 * Stand-in for the Kozen terminal's system service app (package com.selravel.transireservice).
 * onBind hands out, by the intent's action, the system, boot, comm, network and phone manager
 * services. They keep the device state in memory: switches, keys and menus, installed apps, the
 * clock, network rules, channels, LAN settings, SIM slots. A test binds it for each action with
 * Robolectric's ShadowApplication.
 */
public class TransireService extends Service {
    public static final String PACKAGE = "com.selravel.transireservice";
    public static final String[] ACTIONS = {PACKAGE + ".ISysService", PACKAGE + ".IBootService",
            PACKAGE + ".ICommService", PACKAGE + ".INetworkService", PACKAGE + ".IPhonemanagerService"};

    /** Switches by name ("statusBar", "navigationKey0", ...); a switch never set is on. */
    public final Map<String, Boolean> switches = new HashMap<>();
    public final Map<Integer, Boolean> disabledMenus = new HashMap<>();
    public final Map<String, String> installed = new LinkedHashMap<>();
    public final List<String> beeps = new ArrayList<>();
    public final Map<String, String> settings = new HashMap<>();
    public final List<NamedFlagParcel> appRules = new ArrayList<>();
    public final List<String> sysWhite = new ArrayList<>();
    public final List<String> sysBlack = new ArrayList<>();
    public final Map<String, String> hostRoutes = new HashMap<>();
    public final LanParam lan = new LanParam();
    public LanProxyInfo lanProxy;
    public int usbMode;
    public int screenOffTime = 60;
    public int dataSubId = 1;
    public final Map<Integer, Boolean> roaming = new HashMap<>();
    public final Map<Integer, Integer> networkType = new HashMap<>();
    private long clockOffset;
    private TimeZone zone = TimeZone.getDefault();

    private boolean on(String name) {
        Boolean value = switches.get(name);
        return value == null || value;
    }

    private boolean set(String name, boolean value) {
        switches.put(name, value);
        return true;
    }

    private SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(zone);
        return format;
    }

    private final ISysService.Stub sys = new ISysService.Stub() {
        public boolean beepSP(int freq, int durationMs) {
            return beepSPA(freq, durationMs, 1, 1);
        }

        public boolean beepSPA(int freq, int durationMs, int frequency, int repeatTimes) {
            if (freq <= 0 || durationMs <= 0 || repeatTimes <= 0) return false;
            beeps.add(freq + "Hz " + durationMs + "ms x" + repeatTimes);
            return true;
        }

        public void beepSPB(String pattern) {
            beeps.add(pattern);
        }

        public boolean checkPermissionSP(String permission, String packageName) {
            return installed.containsValue(packageName) || getPackageName().equals(packageName);
        }

        public boolean clearScheduleRebootSP() {
            return settings.remove("scheduleReboot") != null;
        }

        public boolean disableKeyEventSP() { return set("keyEvent", false); }
        public boolean enableKeyEventSP() { return set("keyEvent", true); }

        public void disablePosMenuSP(Map<Integer, Boolean> menus) {
            disabledMenus.putAll(menus);
        }

        public boolean enableADBandMTPSP(boolean enable) { return set("adb", enable); }
        public void enableApplicationSP(String packageName, boolean enable) { set("app:" + packageName, enable); }
        public void enableAutoTimeSP(boolean enable) { set("autoTime", enable); }
        public void enableAutoTimeZoneSP(boolean enable) { set("autoTimeZone", enable); }
        public void enableBaseUsbSP(boolean enable) { set("baseUsb", enable); }
        public void enableEthernetTetherSP(boolean enable) { set("ethernetTether", enable); }
        public boolean enableLocationSP(boolean enable) { return set("location", enable); }
        public void enableNavigationBarSP(boolean enable) { set("navigationBar", enable); }
        public void enableNavigationKeySP(int key, boolean enable) { set("navigationKey" + key, enable); }
        public void enablePowerKeySP(boolean enable) { set("powerKey", enable); }
        public void enableScreenSaverSP(boolean enable) { set("screenSaver", enable); }
        public void enableShortPressPowerKeySP(boolean enable) { set("shortPressPowerKey", enable); }
        public void enableShutdownConfirmSP(boolean enable) { set("shutdownConfirm", enable); }
        public void enableStatusBarSP(boolean enable) { set("statusBar", enable); }
        public void enableSystemOTASP(boolean enable) { set("systemOta", enable); }
        public void enableUsbPermissionDialogSP(boolean enable) { set("usbPermissionDialog", enable); }
        public void enableVolumeKeySP(boolean enable) { set("volumeKey", enable); }
        public boolean enableWifiDHCPSP() { return set("wifiDhcp", true); }

        // Clears only the in-memory switches, menus and settings. Installed apps, rules, LAN and
        // clock stay, and nothing on the device is wiped as a terminal reset would.
        public void factoryReset() {
            switches.clear();
            disabledMenus.clear();
            settings.clear();
        }

        // Writes no log file: it returns true when the path's parent folder exists, and ignores
        // the time range.
        public boolean getAppLogsSP(String filePath, String startTime, String stopTime) {
            return filePath != null && new File(filePath).getParentFile() != null && new File(filePath).getParentFile().isDirectory();
        }

        public Map<String, String> getBaseInfoSP() {
            Map<String, String> info = new HashMap<>();
            info.put("sn", settings.get("baseSn"));
            info.put("mac", settings.get("baseMac"));
            info.put("pn", settings.get("basePn"));
            return info;
        }

        // Fixed readings, where the terminal reports its own CPU.
        public String getCPUTemperatureSP() { return "45"; }
        public String getCPUUsageSP() { return "10%"; }
        public String getCustomerResVerSP() { return settings.get("customerRes"); }

        public String getDateSP() {
            return dateFormat().format(new Date(System.currentTimeMillis() + clockOffset));
        }

        public String getNTPServerParamSP() { return settings.get("ntp"); }
        public String getPNSP() { return settings.get("pn"); }
        public int getScreenOffTimeSP() { return screenOffTime; }
        public String getScreenSaverSP() { return settings.get("screenSaver"); }

        public String getSystemLanguageSP() {
            String language = settings.get("language");
            return language != null ? language : Locale.getDefault().toString();
        }

        /** Keyed by the position of ETermInfoKeySP: 6 CSN, 12 MODEL, 19 SN. */
        public Map<Integer, String> getTermInfoSP() {
            Map<Integer, String> info = new HashMap<>();
            info.put(19, settings.get("sn"));
            info.put(6, settings.get("csn"));
            info.put(12, android.os.Build.MODEL);
            return info;
        }

        public int getUsbModeSP() { return usbMode; }
        public boolean getWifiHotspotStatusSP() { return switches.containsKey("wifiHotspot") && on("wifiHotspot"); }

        // Puts nothing on the device. It records the file path with the package name read from the
        // archive, or with the file name minus ".apk" when the archive can't be read.
        public int installAppSP(String filePath) {
            File file = new File(filePath);
            if (!file.isFile()) return -14;
            if (!filePath.endsWith(".apk")) return -25;
            PackageInfo info = getPackageManager().getPackageArchiveInfo(filePath, 0);
            String name = file.getName();
            installed.put(filePath, info != null ? info.packageName : name.substring(0, name.length() - 4));
            return 0;
        }

        public boolean isAutoTimeSP() { return on("autoTime"); }
        public boolean isAutoTimeZoneSP() { return on("autoTimeZone"); }
        public boolean isDebugSP() { return switches.containsKey("adb") && on("adb"); }
        public boolean isNavigationBarEnabledSP() { return on("navigationBar"); }
        public boolean isNavigationBarVisibleSP() { return on("navigationBarShown"); }
        public boolean isNavigationKeyEnabledSP(int key) { return on("navigationKey" + key); }
        public boolean isPowerKeyEnabledSP() { return on("powerKey"); }
        public boolean isStatusBarEnabledSP() { return on("statusBar"); }
        public boolean isStatusBarVisibleSP() { return on("statusBarShown"); }
        public boolean isSystemOTAEnableSP() { return on("systemOta"); }
        public boolean isVolumeKeyEnableSP() { return on("volumeKey"); }

        public void prohibitUninstall(List<String> packageNames) {
            for (String name : packageNames) set("uninstall:" + name, false);
        }

        // The power calls only record the request in settings; the device keeps running.
        public void rebootSP() { settings.put("lastPower", "reboot"); }
        public void removeRecentTasksSP(List<String> packageNames) { settings.put("removedTasks", String.valueOf(packageNames)); }
        public void resetNetworkSettingsSP() { hostRoutes.clear(); }

        public void resetStatusBarSP() {
            switches.remove("statusBar");
            switches.remove("statusBarShown");
        }

        public boolean set24HourSP(boolean enable) { return set("24hour", enable); }
        public boolean setAirplaneModeSP(boolean enable) { return set("airplane", enable); }
        public void setBootAnimationSP(String path) { settings.put("bootAnimation", path); }
        public void setChargeLimitSP(boolean enable, int min, int max) { settings.put("chargeLimit", enable ? min + "-" + max : null); }

        // Leaves the system clock alone and stores the gap to the current time, which getDateSP
        // adds back. A string not in yyyyMMddHHmmss form throws IllegalArgumentException.
        public void setDateSP(String date) {
            try {
                clockOffset = dateFormat().parse(date).getTime() - System.currentTimeMillis();
            } catch (ParseException e) {
                throw new IllegalArgumentException(date, e);
            }
        }

        public boolean setDoubleClickWakeUpSP(boolean enable) { return set("doubleClickWakeUp", enable); }
        public void setLauncherSP(String packageName, String className, boolean enable) { settings.put("launcher", enable ? packageName + "/" + className : null); }

        public boolean setNTPServerParamSP(String param) {
            settings.put("ntp", param);
            return true;
        }

        public boolean setScheduleRebootSP(int hour, int minute, int second, int repeatDay) {
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) return false;
            settings.put("scheduleReboot", hour + ":" + minute + ":" + second + "/" + repeatDay);
            return true;
        }

        public void setScreenBrightnessSP(int brightness) { settings.put("brightness", String.valueOf(brightness)); }
        public void setScreenOffTimeSP(int time) { screenOffTime = time; }
        public void setScreenSaverActivateTypeSP(int type) { settings.put("screenSaverType", String.valueOf(type)); }
        public void setScreenSaverSP(String packageName, String activityName) { settings.put("screenSaver", packageName + "/" + activityName); }
        public void setScreenSaverTimeSP(int time) { settings.put("screenSaverTime", String.valueOf(time)); }
        public void setSettingsNeedPasswordSP(boolean needPassword) { set("settingsPassword", needPassword); }
        public void setSettingsPasswordSP(String password) { settings.put("settingsPassword", password); }
        public void setSystemLanguageSP(String language, String country, String variant) { settings.put("language", new Locale(language, country, variant).toString()); }
        // Changes only the zone used by getDateSP and setDateSP, not the system default.
        public void setTimeZoneSP(String zoneId) { zone = TimeZone.getTimeZone(zoneId); }

        public int setUsbModeSP(int mode) {
            if (mode < 0 || mode > 2) return 0;
            usbMode = mode;
            return 1;
        }

        public boolean setWifiStaticIpSP(String ip, String gateway, int netmask, String dns1, String dns2, boolean enable) {
            if (ip == null || netmask < 0 || netmask > 32) return false;
            settings.put("wifiStaticIp", enable ? ip + "/" + netmask + " gw " + gateway : null);
            return true;
        }

        public void showNavigationBarSP(boolean show) { set("navigationBarShown", show); }
        public void showStatusBarSP(boolean show) { set("statusBarShown", show); }
        public void shutdownSP() { settings.put("lastPower", "shutdown"); }

        public boolean switchSimCardSP(int slot) {
            if (slot < 0 || slot > 1) return false;
            dataSubId = slot + 1;
            return true;
        }

        public boolean turnOffWifiHotspotSP() { return set("wifiHotspot", false); }

        public int uninstallAppSP(String packageName) {
            if (!on("uninstall:" + packageName)) return -31;
            return installed.values().remove(packageName) ? 0 : -30;
        }

        // Checks only that the file exists; no firmware is written.
        public int updateFirmwareSP(String path) { return new File(path).isFile() ? 0 : -14; }
        // Any non-empty file passes; neither the signature nor signType is checked.
        public boolean verifySignSP(int signType, String path) { return new File(path).length() > 0; }
        public void writeCSNSP(String csn) { settings.put("csn", csn); }

        public int writeCustomerResConfigSP(String path) {
            if (!new File(path).isFile()) return -1;
            settings.put("customerRes", new File(path).getName());
            return 0;
        }
    };

    private final IBootService.Stub boot = new IBootService.Stub() {
        public int setBootLogoBmpPath(String path) {
            File file = new File(path);
            if (!file.isFile()) return 1;
            // Stores the path only; the logo shown at boot does not change.
            if (android.graphics.BitmapFactory.decodeFile(path) == null) return 100;
            settings.put("bootLogo", path);
            return 0;
        }
    };

    private final ICommService.Stub comm = new ICommService.Stub() {
        // A fixed list of two ports, indexes 0 and 5, on any terminal.
        public List<SupportUartInfo> getSupportUartInfoList() {
            List<SupportUartInfo> ports = new ArrayList<>();
            ports.add(new SupportUartInfo(0));
            ports.add(new SupportUartInfo(5));
            return ports;
        }

        public boolean getEthernetIfaceState() { return on("lan"); }
        public LanParam getLanConfig() { return lan; }

        public void setLanParam(LanParam param) {
            lan.setDhcp(param.isDhcp());
            lan.setLocalIp(param.getLocalIp());
            lan.setGateway(param.getGateway());
            lan.setSubnetMask(param.getSubnetMask());
            lan.setDns1(param.getDns1());
            lan.setDns2(param.getDns2());
        }

        public void setLanProxyInfo(LanProxyInfo info) { lanProxy = info; }

        // Keeps only the APN and the user name; the password is dropped.
        public int setMobileApn(String apn, String userName, String password) {
            if (apn == null || apn.isEmpty()) return -1;
            settings.put("mobileApn", apn + ";" + userName);
            return 0;
        }

        public boolean isBtEnable() { return on("bt"); }
        public void setBtEnable(boolean enable) { set("bt", enable); }
        public boolean isLanEnable() { return on("lan"); }
        public void setLanEnable(boolean enable) { set("lan", enable); }
        public boolean isMobileDataEnable() { return on("mobileData"); }
        public void setMobileDataEnable(boolean enable) { set("mobileData", enable); }
        public boolean isWifiEnable() { return on("wifi"); }
        public void setWifiEnable(boolean enable) { set("wifi", enable); }
    };

    /** Return codes of the network service: 0 done, 1 same rule there, 2 rule changed, 3 app not installed, 4 no such rule. */
    private final INetworkService.Stub network = new INetworkService.Stub() {
        public List<NamedFlagParcel> getAppNetworkRuleList() { return new ArrayList<>(appRules); }

        private NamedFlagParcel find(NamedFlagParcel rule) {
            for (NamedFlagParcel kept : appRules)
                if (kept.first.equals(rule.first) && kept.second.equals(rule.second)) return kept;
            return null;
        }

        public int addAppNetworkRule(NamedFlagParcel rule) {
            NamedFlagParcel kept = find(rule);
            if (kept != null && kept.enabled.equals(rule.enabled)) return 1;
            if (kept != null) {
                kept.enabled = rule.enabled;
                return 2;
            }
            appRules.add(rule);
            try {
                getPackageManager().getPackageInfo(rule.second, 0);
                return 0;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                return 3;
            }
        }

        public int deleteAppNetworkRule(NamedFlagParcel rule) {
            return appRules.remove(find(rule)) ? 0 : 4;
        }

        public int deleteAllAppNetRules() {
            appRules.clear();
            return 0;
        }

        public int addSysNetworkRule(String address, boolean white) {
            List<String> list = white ? sysWhite : sysBlack;
            if (list.contains(address)) return 1;
            list.add(address);
            return (white ? sysBlack : sysWhite).remove(address) ? 2 : 0;
        }

        public int deleteSysNetworkRule(String address, boolean white) {
            return (white ? sysWhite : sysBlack).remove(address) ? 0 : 4;
        }

        public List<String> getSysBlackNetworkRuleList() { return new ArrayList<>(sysBlack); }
        public List<String> getSysWhiteNetworkRuleList() { return new ArrayList<>(sysWhite); }

        // Both record queries return an empty list, since no visits are recorded.
        public List<NameCountsParcel> getAppNetVisitRecordList(String start, String end) { return new ArrayList<>(); }
        public List<NameCountsParcel> getAppNetVisitRecordListByPkg(String packageName, String start, String end) { return new ArrayList<>(); }
        public void setHostUseNet(String ip, String route) { hostRoutes.put(ip, route); }
        public void removeHostUseNet(String ip, String route) { hostRoutes.remove(ip, route); }
    };

    private final IPhonemanagerService.Stub phone = new IPhonemanagerService.Stub() {
        public void enableAirplaneMode(boolean enable) { set("airplane", enable); }
        public boolean isAirplaneModeEnable() { return switches.containsKey("airplane") && on("airplane"); }
        public void forgetSavedWifi() { settings.remove("savedWifi"); }

        public List<OperatorInfoBean> getCellNetworkScanResults(int subId) {
            List<OperatorInfoBean> found = new ArrayList<>();
            if (on("airplane") && switches.containsKey("airplane")) return found;
            // Makes up one operator per scan from subId, marked 2 when subId is the data sub and 1
            // otherwise; the list is empty while airplane mode is set on.
            found.add(new OperatorInfoBean("Operadora " + subId, "OP" + subId, "7240" + subId, subId == dataSubId ? 2 : 1));
            return found;
        }

        public boolean getDataRoamingEnabled(int subId) { return Boolean.TRUE.equals(roaming.get(subId)); }
        public void setDataRoamingEnabled(int subId, boolean enabled) { roaming.put(subId, enabled); }
        public int[] getSubId(int slotId) { return slotId == 0 || slotId == 1 ? new int[]{slotId + 1} : new int[0]; }
        // Always reports dual SIM; getSubId maps slot 0 to sub 1 and slot 1 to sub 2.
        public boolean isDualSim() { return true; }
        public boolean isSimCardLock(int slotId) { return on("simLock" + slotId) && switches.containsKey("simLock" + slotId); }
        public void setDefaultDataSubId(int subId) { dataSubId = subId; }

        public boolean setPreferredNetworkType(int subId, int type) {
            if (subId < 1 || subId > 2) return false;
            networkType.put(subId, type);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if (ACTIONS[0].equals(action)) return sys;
        if (ACTIONS[1].equals(action)) return boot;
        if (ACTIONS[2].equals(action)) return comm;
        if (ACTIONS[3].equals(action)) return network;
        if (ACTIONS[4].equals(action)) return phone;
        return null;
    }
}
