package com.pax.dal;

/** Stand-in for the PAX device information: battery and printer head counters of a new terminal. */
public class IDeviceInfo {

    public int getBatteryCycleCount() {
        return 0;
    }

    /** 0 good. */
    public int getBatteryHealthState() {
        return 0;
    }

    /** Paper printed, in metres. */
    public float getPaperUsage() {
        return 0f;
    }
}
