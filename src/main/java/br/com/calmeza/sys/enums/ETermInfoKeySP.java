package br.com.calmeza.sys.enums;

/**
 * @class ETermInfoKeySP.class
 * <p>
 * define the key of devices
 */
public enum ETermInfoKeySP {
    /**
     * AP version
     */
    AP_VER,
    /**
     * available memory
     */
    AVAILABLE_MEMORY,
    /**
     * available storage
     */
    AVAILABLE_STORAGE,
    /**
     * BIOS version
     */
    BIOS_VER,
    /**
     * CPU temperature
     */
    CPU_TEMPERATURE,
    /**
     * CPU usage
     */
    CPU_USAGE,
    /**
     * CSN
     */
    CSN,
    /**
     * extended configuration word
     */
    EXTB_CFG,
    /**
     * Height resolution
     */
    HEIGHT_RESOLUTION,
    /**
     * IMEI
     */
    IMEI,
    /**
     * Magnetic configuration word
     */
    MAGB_CFG,
    /**
     * Mainboard version
     */
    MAINB_VER,
    /**
     * Device model
     */
    MODEL,
    /**
     * model original
     */
    MODEL_ORIG,
    /**
     * MON version
     */
    MON_VER,
    /**
     * PN
     */
    PN,
    /**
     * serial port configuration
     */
    PORTB_CFG,
    /**
     * RF type
     */
    RF_TYPE,
    /**
     * RPC version
     */
    RPC_VER,
    /**
     * SN number
     */
    SN,
    /**
     * SP version
     */
    SP_VER,
    /**
     * total memory
     */
    TOTAL_MEMORY,
    /**
     * total storage
     */
    TOTAL_STORAGE,
    /**
     * Width resolution
     */
    WIDTH_RESOLUTION,
}
