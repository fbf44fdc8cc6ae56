package com.sunmi.tmsmaster.aidl.devicemanager;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Sunmi TMS device manager: each setting is kept in the public settings map,
 * under the name of its setter; reboot and shutdown are counted there too.
 */
public class IDeviceManager {

    public final Map<String, Object> settings = new HashMap<>();

    /**
     * Every setter only stores its value and returns true, without changing the system, so no call
     * can fail here.
     */
    private boolean set(String name, Object value) {
        settings.put(name, value);
        return true;
    }

    public boolean enableAutoTime(boolean enable) throws RemoteException {
        return set("autoTime", enable);
    }

    public boolean enableAutoTimeZone(boolean enable) throws RemoteException {
        return set("autoTimeZone", enable);
    }

    public boolean enableKeyEvent(boolean enable) throws RemoteException {
        return set("keyEvent", enable);
    }

    public boolean enableLocation(boolean enable) throws RemoteException {
        return set("location", enable);
    }

    public boolean enablePowerKey(boolean enable) throws RemoteException {
        return set("powerKey", enable);
    }

    public boolean isPowerKeyEnabled() throws RemoteException {
        return !Boolean.FALSE.equals(settings.get("powerKey"));
    }

    public boolean enableShortPressPowerKey(boolean enable) throws RemoteException {
        return set("shortPressPowerKey", enable);
    }

    public boolean enableUsbPermissionDialog(boolean enable) throws RemoteException {
        return set("usbPermissionDialog", enable);
    }

    public boolean set24Hour(boolean enable) throws RemoteException {
        return set("24Hour", enable);
    }

    public boolean setBootAnimation(String path) throws RemoteException {
        return set("bootAnimation", path);
    }

    public boolean setScreenSaverTime(int minutes) throws RemoteException {
        return set("screenSaverTime", minutes);
    }

    public boolean setScreenTimeout(int millis) throws RemoteException {
        return set("screenTimeout", millis);
    }

    /**
     * Gives a fixed 60000 until setScreenTimeout has been called; the system's own timeout is
     * never read.
     */
    public int getScreenTimeout() throws RemoteException {
        Object value = settings.get("screenTimeout");
        return value == null ? 60000 : (Integer) value;
    }

    public boolean setSystemLanguage(String language) throws RemoteException {
        return set("language", language);
    }

    public boolean setSystemTime(int second, int minute, int hour, int day, int month, int year) throws RemoteException {
        return set("time", String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second));
    }

    public boolean setTimeZone(String zone) throws RemoteException {
        return set("timeZone", zone);
    }

    /**
     * Only counts calls in settings under "reboots"; the device does not restart, just as shutdown
     * does not power it off.
     */
    public void powerReboot() throws RemoteException {
        settings.merge("reboots", 1, (a, b) -> (Integer) a + 1);
    }

    public void shutdown() throws RemoteException {
        settings.merge("shutdowns", 1, (a, b) -> (Integer) a + 1);
    }
}
