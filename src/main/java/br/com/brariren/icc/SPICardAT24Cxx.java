package br.com.brariren.icc;

/**
 * Call openSP with the word-address type and device address before reading or writing.
 */
public interface SPICardAT24Cxx {
    void openSP(int wordAddrType, byte devAddr);
    void closeSP();
    byte[] readSP(int offset, int len);
    void writeSP(int offset, byte[] data);
}
