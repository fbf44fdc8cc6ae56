package com.sunmi.peripheral.printer;

/** Stand-in for the Sunmi printer library's binding error. */
public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
