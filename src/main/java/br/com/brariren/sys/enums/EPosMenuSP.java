package br.com.brariren.sys.enums;

/**
 * @class EPosMenuSP.class
 * <p>
 * define the POS menu that will appear for configuration
 */
public enum EPosMenuSP {
    /**
     * About the POS, used to inform about technical specifications
     */
    ABOUT,
    /**
     * POS Accessibility
     */
    ACCESSIBILITY,
    /**
     * Registered accounts on POS
     */
    ACCOUNTS,
    /**
     * Installed application
     */
    APPS,
    /**
     * All application's notification options
     */
    APPS_NOTIFICATION,
    /**
     * Battery status and configuration
     */
    BATTERY,
    /**
     * Bluetooth configuration
     */
    BT,
    /**
     * bluetooth option
     */
    BT_TETHER,
    /**
     * Mobile network and Wifi network data trafic usage measurement
     */
    DATA_USAGE,
    /**
     * Date and time configuration
     */
    DATE,
    /**
     * Display and brightness configuration
     */
    DISPLAY,
    /**
     * accelerate application switching or launching configuration
     */
    DURASPEED,
    /**
     * Status displayed by the notification panel icon
     */
    GL_AIRPLANE,
    /**
     * Google configuration
     */
    GOOGLE,
    /**
     * Language
     */
    LANGUAGE,
    /**
     * static location information
     */
    LOCATION,
    /**
     * Memory panels and usage strategies
     */
    MEMORY,
    /**
     * More options
     */
    MORE,
    /**
     * Notifications per application configuration
     */
    NOTIFICATION,
    /**
     * Network and Internet configuration
     */
    NETWORK_INTERNET,
    /**
     * Password configuration
     */
    PASSWORD,
    /**
     * Printing options
     */
    PRINTING,
    /**
     * Privacy configuration
     */
    PRIVACY,
    /**
     * QS_ADJUSTVOLUEM
     */
    QS_ADJUSTVOLUEM,
    /**
     * Status displayed by the notification panel icon
     */
    QS_AIRPLANE,
    /**
     * Battery saving mode
     */
    QS_BATTERY,
    /**
     * Bluetooth
     */
    QS_BT,
    /**
     * Devices to display content
     */
    QS_CAST,
    /**
     * Dark theme
     */
    QS_DARKTHEME,
    /**
     * Mobile data
     */
    QS_DATA,
    /**
     * Do not disturb mode
     */
    QS_DND,
    /**
     * Keys of control panel
     */
    QS_EDIT,
    /**
     * Flashlight configuration
     */
    QS_FLASHLIGHT,
    /**
     * Local area network connection management and mobile Wi-Fi hotspot
     */
    QS_HOTSPOT,
    /**
     * color inversion
     */
    QS_INVERSION,
    /**
     * location
     */
    QS_LOCATION,
    /**
     * LTE enhanced data voice (VOLTE)
     */
    QS_LTE,
    /**
     * File sharing and receiving
     */
    QS_NEARBYSHARE,
    /**
     * Night light
     */
    QS_NIGHTLIGHT,
    /**
     * screen rotation
     */
    QS_ROTATION,
    /**
     * Dormancy and advanced information
     */
    QS_SAVER,
    /**
     * device settings
     */
    QS_SETTING,
    /**
     * Device storage
     */
    QS_STORAGE,
    /**
     * Wifi
     */
    QS_WIFI,
    /**
     * RKI download
     */
    RKI_DOWNLOAD,
    /**
     * Security configuration to protect POS device
     */
    SECURITY,
    /**
     * SIM card
     */
    SIM,
    /**
     * Sound configuration (volume, vibration and notification tone)
     */
    SOUND,
    /**
     * device storage
     */
    STORAGE,
    /**
     * System, Screen locks, sound and more
     */
    SYSTEM,
    /**
     * Updates option
     */
    UPDATES,
    /**
     * Wifi menu
     */
    WIFI;

    /**
     * This method defines if the menu item is always available or not by default
     *
     * @param ePosMenuSP EPosMenuSP enumeration value
     * @return boolean return value determined by which field is available for disabling
     */
    public boolean doCheckAvailable(EPosMenuSP ePosMenuSP) {
        // Starts true, so every item not listed below, including any constant added later, is
        // reported as available by default.
        boolean setting = true;
        // The result depends only on the argument, not on the constant this method is called on. A
        // null argument throws NullPointerException from the switch.
        switch (ePosMenuSP) {
            // These nine items are the only ones reported as not available by default. Add a case
            // here for a new item that should start disabled.
            case DATA_USAGE:
            case MORE:
            case PASSWORD:
            case QS_CAST:
            case QS_LTE:
            case QS_ROTATION:
            case RKI_DOWNLOAD:
            case SIM:
            case PRINTING:
                setting = false;
                break;
            // The empty default keeps the initial true value.
            default:
        }
        return setting;
    }
}
