/*
 * Records each device call in public fields instead of driving hardware, so nothing beeps, lights
 * up or reboots.
 */
package com.sunmi.pay.hardware.aidlv2.system;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sunmi pay SDK's basic device functions. System parameters come from Build and
 * the stand-in's own versions; buzzer, LEDs, navigation bar, status bar, function keys and
 * scheduled reboot are kept as state that a run can read in the public fields.
 */
public class BasicOptV2 {

    public final List<int[]> beeps = new ArrayList<>();
    public final int[] leds = new int[4];
    public int hiddenNavigationItems;
    public int navigationBarVisible = 1;
    public int statusBarDropDownMode;
    public final List<Bundle> functionKeys = new ArrayList<>();
    public int[] scheduledReboot;
    public final List<String> dynamicPermissions = new ArrayList<>();

    /**
     * Values are fixed or taken from Build, not asked of the device: DebugMode is always "No", and
     * a name ending in "Version" gives the rest of the name plus " 100", so "ROMVersion" gives
     * "ROM 100"; other names give an empty string.
     */
    public String getSysParam(String name) throws RemoteException {
        switch (name) {
            case "SN": return Build.SERIAL;
            case "PN": return "P" + Build.SERIAL;
            case "DeviceModel": return Build.MODEL;
            case "DebugMode": return "No";
            default:
                return name.endsWith("Version") ? name.substring(0, name.length() - 7) + " 100" : "";
        }
    }

    /**
     * Only recorded in beeps; nothing sounds.
     */
    public void buzzerOnDevice(int count, int frequency, int duration, int interval) throws RemoteException {
        beeps.add(new int[]{count, frequency, duration, interval});
    }

    /** led 1 to 4, status 0 on, 1 off. */
    public int ledStatusOnDevice(int led, int status) throws RemoteException {
        if (led < 1 || led > 4) return -1;
        leds[led - 1] = status == 0 ? 1 : 0;
        return 0;
    }

    /** Each argument the state of one LED: 0 on, 1 off. */
    public int ledStatusOnDeviceEx(int blue, int yellow, int green, int red) throws RemoteException {
        int[] status = {blue, yellow, green, red};
        for (int i = 0; i < 4; i++) leds[i] = status[i] == 0 ? 1 : 0;
        return 0;
    }

    public int setHideNavigationBarItems(int mask) throws RemoteException {
        hiddenNavigationItems = mask;
        return 0;
    }

    public int setNavigationBarVisibility(int visible) throws RemoteException {
        navigationBarVisible = visible;
        return 0;
    }

    public int setStatusBarDropDownMode(int mode) throws RemoteException {
        statusBarDropDownMode = mode;
        return 0;
    }

    public int customizeFunctionKey(Bundle key) throws RemoteException {
        functionKeys.add(key);
        return 0;
    }

    public int getPedMode() throws RemoteException {
        return 0;
    }

    public int sysGetRandom(byte[] out, int length) throws RemoteException {
        byte[] random = new byte[length];
        new SecureRandom().nextBytes(random);
        System.arraycopy(random, 0, out, 0, Math.min(length, out.length));
        return 0;
    }

    public int allowDynamicPermission(String packageName) throws RemoteException {
        dynamicPermissions.add(packageName);
        return 0;
    }

    public int setScheduleReboot(int hour, int minute, int second, int timeout) throws RemoteException {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) return -1;
        scheduledReboot = new int[]{hour, minute, second, timeout};
        return 0;
    }

    public int clearScheduleReboot() throws RemoteException {
        scheduledReboot = null;
        return 0;
    }

    /** Reads the load average of this machine, as a percentage of its processors. */
    public String getCpuUsage() throws RemoteException {
        double load = java.lang.management.ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
        int cpus = Runtime.getRuntime().availableProcessors();
        return load < 0 ? "0" : String.valueOf(Math.min(100, Math.round(load * 100 / cpus)));
    }

    public String getCpuTemperature() throws RemoteException {
        java.io.File zone = new java.io.File("/sys/class/thermal/thermal_zone0/temp");
        try {
            String milli = new String(java.nio.file.Files.readAllBytes(zone.toPath())).trim();
            return String.valueOf(Integer.parseInt(milli) / 1000);
        } catch (java.io.IOException | NumberFormatException e) {
            return "";
        }
    }
}
