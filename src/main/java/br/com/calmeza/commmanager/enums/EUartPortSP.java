package br.com.calmeza.commmanager.enums;

/**
 * <p>
 * UART ports of the terminal
 * </p>
 */
public enum EUartPortSP {
    /**
     * The order is alphabetical, not by port number, so COM19 comes before COM2.
     */
    COM1,
    COM19,
    COM2,
    FTDIUSB,
    MODEM,
    PINPAD,
    USBCCID,
    USBCOM10,
    USBCOM30,
    USBDEV,
    USBDEV50,
    USBHOST,
    WIFI,
    WIRELESS;
}
