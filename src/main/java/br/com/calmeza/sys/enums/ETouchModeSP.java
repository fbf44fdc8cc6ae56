package br.com.calmeza.sys.enums;

/**
 * @class ETouchModeSP.class
 * <p>
 * define the touch mode
 */
public enum ETouchModeSP {
    /**
     * in touchscreen finger operation
     */
    FINGER,
    /**
     * in touchscreen pen operation
     */
    PEN,
}
