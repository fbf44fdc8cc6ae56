package android.app.sunmi;

/** Stand-in for the Sunmi system's settings menus that a POS app may hide. */
public class PosMenu {
    public enum SETTING_MENU {
        WIFI, BLUETOOTH, SIM_CARDS, APPS, DATE_TIME, ABOUT_DEVICE, MEMORY, BATTERY, DISPLAY, STORAGE,
        LANGUAGES_INPUT, SECURITY, DATA_USAGE, NOTIFICATIONS, ACCESSIBILITY, LOCATION, PRINTING
    }
}
