/*
 * Declares one card type's operations: open, close, init and reset returning bytes, a PIN counter
 * read and edit, PIN verify and edit, and reads and writes at a short position and length in forms
 * with and without PB, plus setPBSP.
 */
package br.com.calmeza.icc;

public interface SPICardSle4428 {
    void openSP() throws SPSle4428Exception;

    void closeSP() throws SPSle4428Exception;

    byte[] iccInitSP() throws SPSle4428Exception;

    byte[] resetSP() throws SPSle4428Exception;

    byte readPinCounterSP() throws SPSle4428Exception;

    void verifyPinSP(byte[] pinData) throws SPSle4428Exception;

    void editPinCounterSP(byte counter) throws SPSle4428Exception;

    void editPinSP(byte[] pinData) throws SPSle4428Exception;

    void setPBSP(short ptrPosition, short len, byte[] data) throws SPSle4428Exception;

    void writeWithPBSP(short ptrPosition, short len, byte[] data) throws SPSle4428Exception;

    byte[] readWithPBSP(short ptrPosition, short len) throws SPSle4428Exception;

    void writeWithoutPBSP(short ptrPosition, short len, byte[] data) throws SPSle4428Exception;

    byte[] readWithoutPBSP(short ptrPosition, short len) throws SPSle4428Exception;
}
