/*
 * Nothing here changes the device: settings, beeps and LEDs are only recorded, and reboot and
 * shutdown merely count calls, whereas the real service restarts or powers off the terminal.
 */
package com.pax.dal;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;

import com.pax.dal.entity.ASCaller;
import com.pax.dal.entity.BaseInfo;
import com.pax.dal.entity.EBeepMode;
import com.pax.dal.entity.ENavigationKey;
import com.pax.dal.entity.ETermInfoKey;
import com.pax.dal.entity.ETouchMode;
import com.pax.dal.entity.NtpServerParam;
import com.pax.dal.entity.PosMenu;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Stand-in for the PAX system service. Each setting is kept in the public settings map under the
 * name of its setter (getters read it back), beeps and LEDs are recorded, installApp takes an APK
 * file (a zip holding AndroidManifest.xml) and keeps it as installed under the file's name less
 * ".apk". Results: 0 done, -21 no such file, 2 not an APK, -50 unknown package. The terminal is
 * docked on its base. Calls on what a terminal of this kind lacks (app signing whitelist, CSN,
 * customer resources) throw IllegalStateException("no support").
 */
public class ISys {

    public final Context context;
    public final Map<String, Object> settings = new HashMap<>();
    public final List<String> beeps = new ArrayList<>();
    public final byte[] leds = new byte[4];
    public final Map<PosMenu, Boolean> disabledMenus = new EnumMap<>(PosMenu.class);
    public final Map<ENavigationKey, Boolean> navigationKeys = new EnumMap<>(ENavigationKey.class);
    public final Map<String, Boolean> installed = new LinkedHashMap<>();
    public final Map<String, IBinder> services = new HashMap<>();
    public int reboots, shutdowns;
    private long dateOffset;

    public ISys(Context context) {
        this.context = context;
    }

    private static IllegalStateException noSupport() {
        return new IllegalStateException("no support");
    }

    private void set(String name, Object value) {
        settings.put(name, value);
    }

    private boolean flag(String name, boolean def) {
        Object v = settings.get(name);
        return v == null ? def : (Boolean) v;
    }

    private int number(String name, int def) {
        Object v = settings.get(name);
        return v == null ? def : (Integer) v;
    }

    public boolean beep(EBeepMode mode, int millis) {
        beeps.add(mode + " " + millis);
        return true;
    }

    public void beep(String tune) {
        beeps.add(tune);
    }

    public void ledControl(byte led, byte on) {
        leds[led & 3] = on;
    }

    public void lightControl(byte id, byte level) {
        set("light" + id, (int) level);
    }

    public void setInfoCollect(boolean enable) { set("infoCollect", enable); }
    public void addService(String name, IBinder binder) { services.put(name, binder); }
    public boolean checkPermission(String packageName, String permission) { return context.getPackageManager().checkPermission(permission, packageName) == 0; }
    public boolean enableKeyEvent() { set("keyEvent", true); return true; }
    public boolean disableKeyEvent() { set("keyEvent", false); return true; }
    public void disablePosMenu(Map<PosMenu, Boolean> menus) { disabledMenus.putAll(menus); }
    public boolean enableADBAndMTP(boolean enable) { set("adb", enable); return true; }
    public void enableApplication(String packageName, boolean enable) { if (installed.containsKey(packageName)) installed.put(packageName, enable); }
    public void enableAuthDownload(boolean enable) { set("authDownload", enable); }
    public void enableAutoTime(boolean enable) { set("autoTime", enable); }
    public boolean isAutoTime() { return flag("autoTime", true); }
    public void enableAutoTimeZone(boolean enable) { set("autoTimeZone", enable); }
    public boolean isAutoTimeZone() { return flag("autoTimeZone", true); }
    public void enableBaseUsb(boolean enable) { set("baseUsb", enable); }
    public void enableEthernetTether(boolean enable) { set("ethernetTether", enable); }
    public void enableLocation(boolean enable) { set("location", enable); }
    public boolean setLocationMode(int mode) { set("locationMode", mode); return true; }
    public void enableNavigationBar(boolean enable) { set("navigationBar", enable); }
    public boolean isNavigationBarEnabled() { return flag("navigationBar", true); }
    public void showNavigationBar(boolean show) { set("navigationBarVisible", show); }
    public boolean isNavigationBarVisible() { return flag("navigationBarVisible", true); }
    public void enableNavigationKey(ENavigationKey key, boolean enable) { navigationKeys.put(key, enable); }
    public boolean isNavigationKeyEnabled(ENavigationKey key) { return !Boolean.FALSE.equals(navigationKeys.get(key)); }
    public void enablePowerKey(boolean enable) { set("powerKey", enable); }
    public boolean isPowerKeyEnabled() { return flag("powerKey", true); }
    public void enableShortPressPowerKey(boolean enable) { set("shortPressPowerKey", enable); }
    public void enableScreenSaver(boolean enable) { set("screenSaverOn", enable); }
    public void enableScreenshot(boolean enable) { set("screenshot", enable); }
    public void enableShutdownConfirm(boolean enable) { set("shutdownConfirm", enable); }
    public void enableStatusBar(boolean enable) { set("statusBar", enable); }
    public boolean isStatusBarEnabled() { return flag("statusBar", true); }
    public void showStatusBar(boolean show) { set("statusBarVisible", show); }
    public boolean isStatusBarVisible() { return flag("statusBarVisible", true); }
    public void enableSystemOTA(boolean enable) { set("systemOta", enable); }
    public boolean isSystemOTAEnable() { return flag("systemOta", true); }
    public void enableUsbPermissionDialog(boolean enable) { set("usbPermissionDialog", enable); }
    public void enableVolumeKey(boolean enable) { set("volumeKey", enable); }
    public boolean isVolumeKeyEnable() { return flag("volumeKey", true); }
    public boolean enableWiFiDHCP() { settings.remove("wifiStaticIp"); return true; }
    public boolean setWifiStaticIp(String ip, String gateway, int prefix, String dns1, String dns2, boolean enable) {
        set("wifiStaticIp", enable ? ip + "/" + prefix + " gw " + gateway + " dns " + dns1 + " " + dns2 : null);
        return ip != null && !ip.isEmpty();
    }
    public boolean turnOnWiFiHotspot(String ssid, String password, int channel) { set("hotspot", ssid); return ssid != null && !ssid.isEmpty(); }
    public boolean turnOffWiFiHotspot() { settings.remove("hotspot"); return true; }
    public int getWiFiHotspotStatus() { return settings.get("hotspot") != null ? 1 : 0; }
    public boolean set24Hour(boolean enable) { set("24Hour", enable); return true; }
    public void setBootAnimation(String path) { set("bootAnimation", path); }
    public void setBootLogo(String path) { set("bootLogo", path); }
    public void setChargeLimit(boolean enable) { set("chargeLimit", enable); }
    public void setLauncher(String packageName, String activity, boolean keep) { set("launcher", packageName + "/" + activity); }
    public void setScanResultMode(int mode) { set("scanResultMode", mode); }
    public void setScreenBrightness(int level) { set("brightness", level); }
    public void setScreenOffTime(int millis) { set("screenOffTime", millis); }
    public int getScreenOffTime() { return number("screenOffTime", 60000); }
    public void setScreenSaver(String packageName, String service) { set("screenSaver", packageName + "/" + service); }
    public String getScreenSaver() { return (String) settings.getOrDefault("screenSaver", ""); }
    public void setScreenSaverActivateType(int type) { set("screenSaverType", type); }
    public void setScreenSaverTime(int millis) { set("screenSaverTime", millis); }
    public void setSettingsNeedPassword(boolean need) { set("settingsPassword", need); }
    public void setShortcutAction(String action) { set("shortcut", action); }
    public void setSystemLanguage(Locale locale) { set("language", locale.toLanguageTag()); }
    public String getSystemLanguage() { return (String) settings.getOrDefault("language", Locale.getDefault().toLanguageTag()); }
    public void setTimeZone(String zone) { set("timeZone", zone); }
    public void setUsbMode(int mode) { set("usbMode", mode); }
    public int getUsbMode() { return number("usbMode", 0); }
    public void switchTouchMode(ETouchMode mode) { set("touchMode", mode); }
    public boolean switchSimCard(int slot) { set("sim", slot); return slot == 0; }
    public void removeRecentTasks(List<String> packages) { set("recentTasksRemoved", packages); }
    public void resetNetworkSettings() { settings.keySet().removeIf(k -> k.startsWith("wifi") || k.equals("hotspot")); }
    public void reboot() { reboots++; }
    public void shutdown() { shutdowns++; }
    public int getPedMode() { return 0; }
    public boolean isDebug() { return false; }
    public boolean isOnBase() { return true; }
    public String getPN() { return "P" + Build.SERIAL; }
    public String getCustomerResVer() { return "1.0"; }
    public String getInterceptorVersion() { return "1.0"; }

    public byte[] getRandom(int length) {
        byte[] r = new byte[length];
        new SecureRandom().nextBytes(r);
        return r;
    }

    public BaseInfo getBaseInfo() {
        // All fields but the serial are fixed here, while a real base reports its own part number
        // and MAC.
        BaseInfo info = new BaseInfo();
        info.setSn("B" + Build.SERIAL);
        info.setPn("BASE-PN");
        info.setMac("02:00:00:00:00:01");
        return info;
    }

    /** The terminal's date as yyyyMMddHHmmss and the day of the week (01 Monday to 07 Sunday), moved by setDate. */
    public String getDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss'0'u", Locale.ROOT).format(new Date(System.currentTimeMillis() + dateOffset));
    }

    /** Sets the terminal's date, given as yyMMddHHmmss. */
    public void setDate(String date) {
        try {
            // Only an offset kept in this object changes, so just this object's getDate moves; the
            // system clock, which the real call sets, stays as it was.
            dateOffset = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).parse(date).getTime() - System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("date " + date);
        }
    }

    public NtpServerParam getNTPServerParam() {
        return (NtpServerParam) settings.get("ntp");
    }

    public boolean setNTPServerParam(NtpServerParam param) {
        set("ntp", param);
        return param != null && param.getNtp_server() != null;
    }

    public Map<ETermInfoKey, String> getTermInfo() {
        Map<ETermInfoKey, String> info = new EnumMap<>(ETermInfoKey.class);
        info.put(ETermInfoKey.MODEL, Build.MODEL);
        info.put(ETermInfoKey.MODEL_ORIG, Build.MODEL);
        info.put(ETermInfoKey.SN, Build.SERIAL);
        info.put(ETermInfoKey.AP_VER, Build.DISPLAY);
        info.put(ETermInfoKey.BIOS_VER, Build.BOOTLOADER);
        info.put(ETermInfoKey.MAINB_VER, Build.HARDWARE);
        return info;
    }

    public byte[] getTermInfoExt() {
        return getTermInfo().toString().getBytes();
    }

    public int getAppLogs(String packageName, String path, String fileName) {
        return new File(path).isDirectory() ? 0 : -21;
    }

    public int installApp(String path) {
        File apk = new File(path);
        if (!apk.isFile()) return -21;
        try (ZipFile zip = new ZipFile(apk)) {
            if (zip.getEntry("AndroidManifest.xml") == null) return 2;
        } catch (java.io.IOException e) {
            return 2;
        }
        // The package name comes from the file name, not from the manifest as Android reads it,
        // and nothing is installed; uninstallApp only forgets the name.
        installed.put(apk.getName().replaceFirst("\\.apk$", ""), true);
        return 0;
    }

    public int uninstallApp(String packageName) {
        return installed.remove(packageName) == null ? -50 : 0;
    }

    public int updateFirmware(String path) {
        // Only the path is recorded; no firmware is written, unlike on a real terminal.
        if (!new File(path).isFile()) return -21;
        set("firmware", path);
        return 0;
    }

    public List<String> getAppsWhitelist(byte[] data, ASCaller caller) { throw noSupport(); }
    public void setAppsWhitelist(byte[] data, byte[] sign, ASCaller caller) { throw noSupport(); }
    public void setSettingsNeedPassword(byte[] data, boolean need, ASCaller caller) { throw noSupport(); }
    public void setSettingsPassword(byte[] data, String password, ASCaller caller) { throw noSupport(); }
    public boolean verifySign(int type, String path) { throw noSupport(); }
    public void writeCSN(String csn) { throw noSupport(); }
    public void writeCustomerResConfig(String config) { throw noSupport(); }
}
