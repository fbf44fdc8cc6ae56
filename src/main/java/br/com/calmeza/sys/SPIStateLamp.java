/*
 * Lamp control by an int color number and a String light code, either once or in a loop with
 * onTime and offTime.
 */
package br.com.calmeza.sys;

/**
 * Status lamps of the terminal.
 */
public interface SPIStateLamp {
    void closeAllLampSP();
    void controlLampForLoopSP(int colorNumber, long onTime, long offTime, String lightCode);
    void controlLampSP(int colorNumber, String lightCode);
}
