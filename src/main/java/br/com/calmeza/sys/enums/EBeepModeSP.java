/*
 * Maps each beep mode to a fixed frequency in hertz, read through getFreq.
 */
package br.com.calmeza.sys.enums;

/**
 * Beep tones and their frequency in Hz.
 */
public enum EBeepModeSP {
    /**
     * Frequencies rise with the constant's number, from 750 to 3250.
     */
    FREQUENCE_0(750),
    FREQUENCE_1(751),
    FREQUENCE_2(1001),
    FREQUENCE_3(1501),
    FREQUENCE_4(1751),
    FREQUENCE_5(2501),
    FREQUENCE_6(2751),
    FREQUENCE_7(3250);

    private final int freq;

    EBeepModeSP(int freq) {
        this.freq = freq;
    }

    public int getFreq() {
        return freq;
    }
}
