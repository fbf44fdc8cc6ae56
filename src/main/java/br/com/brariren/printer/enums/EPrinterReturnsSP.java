package br.com.brariren.printer.enums;

/**
 * The constants are in alphabetical order, so ordinal() carries no severity or code meaning.
 * Adding one shifts every later ordinal, so map values by name, never by position.
 */
public enum EPrinterReturnsSP {

    /**
     * Communication error
     */
    ABNORMAL_COMMUNICATION,

    /**
     * Printer is busy
     */
    BUSY_PRINTER,

    /**
     * Cutter jam error
     */
    CUT_JAM_ERROR,

    /**
     * Cutter recovered
     */
    CUTTER_RECOVERED,

    /**
     * The print data packet is too long
     */
    ERROR_DATA_PACKAGE_TOO_LONG,

    /**
     * Font format error
     */
    FONT_ERROR,

    /**
     * Print format error
     */
    FORMAT_PRINT_ERROR,

    /**
     * Generic error
     */
    GENERIC_ERROR,

    /**
     * Illegal parameter
     */
    INVALID_PARAMETER,

    /**
     * This operation is not available
     */
    METHOD_UNAVAILABLE,

    /**
     * No permission to operate this device
     */
    NO_PERMISSION,

    /**
     * Did not detect black mark
     */
    NO_PRINTER_BLACK_MARK,

    /**
     * No printer detected
     */
    NO_PRINTER_DETECTED,

    /**
     * The device is normal
     */
    NORMALLY,

    /**
     * Printer lid is open
     */
    OPEN_THE_LID,

    /**
     * Printer is overheated
     */
    OVERHEATED,

    /**
     * Printer is preparing
     */
    PREPARING_PRINTER,

    /**
     * Printing not complete
     */
    PRINTING_UNFINISHED,

    /**
     * This service is unavailable
     */
    SERVICE_UNAVAILABLE,

    /**
     * Printed successfully
     */
    SUCCESS,

    /**
     * Unavailable parameter
     */
    UNAVAILABLE_PARAMETER,

    /**
     * Low voltage
     */
    VOLTAGE_TO_LOW,

    /**
     * Printer is out of paper
     */
    WITHOUT_PAPER

}
