package com.pax.dal.entity;

/** Stand-in for the PAX DAL's EUartPort constants. */
public enum EUartPort {
    COM1, COM19, COM2, FTDIUSB, MODEM, PINPAD, USBCCID, USBCOM10, USBCOM30, USBDEV, USBDEV50, USBHOST, WIFI, WIRELESS
}
