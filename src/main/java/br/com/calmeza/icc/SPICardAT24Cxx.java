/*
 * Declares opening by word-address type and device address, closing, and offset-based reads and
 * writes of bytes.
 */
package br.com.calmeza.icc;

public interface SPICardAT24Cxx {
    void openSP(int wordAddrType, byte devAddr) throws SPAT24CxxException;
    void closeSP() throws SPAT24CxxException;
    byte[] readSP(int offset, int len) throws SPAT24CxxException;
    void writeSP(int offset, byte[] data) throws SPAT24CxxException;
}
