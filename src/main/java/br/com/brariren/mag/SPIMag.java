package br.com.brariren.mag;

/**
 * Magnetic stripe reader. setupSP selects which tracks are read.
 */
public interface SPIMag {
    void openSP();

    void closeSP();

    void resetSP();

    SPTrackData readSP();

    SPTrackData readExtSP();

    boolean isSwipedSP();

    void setupSP(byte trackNum);
}
