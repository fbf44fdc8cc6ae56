package br.com.brariren.icc;

/**
 * Memory card protected by a security code, with separate main and protection memory.
 */
public interface SPICardSle4442 {
    void openSP();
    void closeSP();
    byte[] resetSP();
    void verifyScSP(byte[] scData);
    void updateScSP(byte[] scData);
    void writeMMemSP(int position, int len, byte[] data);
    byte[] readMMemSP(int position, int len);
    byte[] readProMMemSP();
    void writeProMMemSP(int position, int len, byte[] data);
}
