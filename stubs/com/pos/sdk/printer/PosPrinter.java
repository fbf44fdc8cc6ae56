package com.pos.sdk.printer;

/**
 * Stand-in for the POS SDK's printer status query. The stand-in printer has paper and a head at
 * 40 degrees C unless the system properties "standin.printer.paper" (0 = out) and
 * "standin.printer.temperature" say otherwise.
 */
public class PosPrinter {
    public static int getPrinterInfo(int printer, PosPrinterInfo info) {
        info.mHavePaper = Integer.parseInt(System.getProperty("standin.printer.paper", "1"));
        info.mTemperature = Integer.parseInt(System.getProperty("standin.printer.temperature", "40"));
        return 0;
    }
}
