package com.selravel.transireservice;

/**
 * Stand-in for the terminal service's parcelable SupportUartInfo: one UART port of the terminal, by its index in the port list.
 */
public class SupportUartInfo {
    private int enumIndex;

    public SupportUartInfo(int enumIndex) {
        this.enumIndex = enumIndex;
    }

    public int getEnumIndex() {
        return enumIndex;
    }
}
