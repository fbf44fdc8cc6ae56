package com.pos.sdk.printer;

/**
 * Stand-in for the POS SDK's printer status: paper present (1) and head temperature in degrees C.
 */
public class PosPrinterInfo {
    public int mHavePaper;
    public int mTemperature;
}
