package br.com.brariren.icc;

/**
 * Memory card whose writes and reads can go with or without protection bits.
 */
public interface SPICardSle4428 {
    void openSP();

    void closeSP();

    byte[] iccInitSP();

    byte[] resetSP();

    byte readPinCounterSP();

    void verifyPinSP(byte[] pinData);

    void editPinCounterSP(byte counter);

    void editPinSP(byte[] pinData);

    /**
     * Positions and lengths are shorts, so each must fit the signed 16-bit range.
     */
    void setPBSP(short ptrPosition, short len, byte[] data);

    void writeWithPBSP(short ptrPosition, short len, byte[] data);

    byte[] readWithPBSP(short ptrPosition, short len);

    void writeWithoutPBSP(short ptrPosition, short len, byte[] data);

    byte[] readWithoutPBSP(short ptrPosition, short len);
}
