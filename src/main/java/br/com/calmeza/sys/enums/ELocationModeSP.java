package br.com.calmeza.sys.enums;

/**
 * Location mode, with the values of Settings.Secure.LOCATION_MODE.
 */
public enum ELocationModeSP {
    OFF(0),
    SENSORS_ONLY(1),
    BATTERY_SAVING(2),
    HIGH_ACCURACY(3);

    private final int mode;

    ELocationModeSP(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
