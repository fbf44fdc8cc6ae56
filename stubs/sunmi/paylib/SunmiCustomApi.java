package sunmi.paylib;

import android.app.sunmi.NTPServerParam;
import android.app.sunmi.PosMenu;
import android.content.Context;
import android.os.IBinder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Sunmi pay SDK's custom system API: the settings it changes are kept in public
 * state (hidden menus, services, hotspot, static IP, NTP server, recent tasks removed...).
 */
public class SunmiCustomApi {

    public Context context;
    public final Set<PosMenu.SETTING_MENU> disabledMenus = EnumSet.noneOf(PosMenu.SETTING_MENU.class);
    public final Map<String, Object> settings = new HashMap<>();
    public final Map<String, IBinder> services = new HashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    public void disablePosMenu(PosMenu.SETTING_MENU menu, boolean disable) {
        if (disable) disabledMenus.add(menu); else disabledMenus.remove(menu);
    }

    public void addService(String name, IBinder binder) {
        services.put(name, binder);
    }

    private boolean set(String name, Object value) {
        settings.put(name, value);
        return true;
    }

    public boolean enableEthernetTether(boolean enable) {
        return set("ethernetTether", enable);
    }

    public void enableShutdownConfirm(boolean enable) {
        set("shutdownConfirm", enable);
    }

    public void enableWifiDHCP(boolean enable) {
        set("wifiDhcp", enable);
    }

    public NTPServerParam getNTPServerParam() {
        return (NTPServerParam) settings.get("ntp");
    }

    public void setNTPServerParam(NTPServerParam param) {
        set("ntp", param);
    }

    public boolean isVolumeKeyEnabled() {
        return !Boolean.FALSE.equals(settings.get("volumeKey"));
    }

    public boolean isWifiHotspotEnable() {
        return settings.get("hotspot") != null;
    }

    /**
     * The hotspot is only recorded by its name in settings; the password and security arguments
     * are ignored, and no hotspot is started, unlike the Sunmi API, which turns one on.
     */
    public void turnOnWifiHotspot(String name, String password, int security) {
        set("hotspot", name);
    }

    public void turnOffWifiHotspot() {
        settings.remove("hotspot");
    }

    public void removeRecentTasks(List<String> packages) {
        set("recentTasksRemoved", packages);
    }

    public boolean setBootLogo(String path) {
        return new java.io.File(path).isFile() && set("bootLogo", path);
    }

    public void setChargeLimit(boolean enable) {
        set("chargeLimit", enable);
    }

    public void setWifiStaticIp(String ip, String mask, int prefix, String gateway, String dns, boolean enable) {
        set("wifiStaticIp", enable ? ip + "/" + prefix + " gw " + gateway + " dns " + dns : null);
        set("wifiDhcp", !enable);
    }
}
