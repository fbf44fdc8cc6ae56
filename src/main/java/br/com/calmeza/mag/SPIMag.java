/*
 * Declares a reader's open, close and reset, a swipe check, setupSP by a byte track number, and
 * two reads returning SPTrackData.
 */
package br.com.calmeza.mag;

public interface SPIMag {
    void openSP() throws SPMagException;

    void closeSP() throws SPMagException;

    void resetSP() throws SPMagException;

    SPTrackData readSP() throws SPMagException;

    SPTrackData readExtSP() throws SPMagException;

    boolean isSwipedSP() throws SPMagException;

    void setupSP(byte trackNum) throws SPMagException;
}
