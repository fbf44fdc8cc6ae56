/*
 * Declares card operations only, with no state. Each method except setSlotSP reports failure
 * through SPSle4442Exception, so callers must handle that checked exception.
 */
package br.com.calmeza.icc;

/**
 * Memory card protected by a security code, with separate main and protection memory.
 */
public interface SPICardSle4442 {
    void openSP() throws SPSle4442Exception;
    void closeSP() throws SPSle4442Exception;
    byte[] resetSP() throws SPSle4442Exception;
    void verifyScSP(byte[] scData) throws SPSle4442Exception;
    void updateScSP(byte[] scData) throws SPSle4442Exception;
    void writeMMemSP(int position, int len, byte[] data) throws SPSle4442Exception;
    byte[] readMMemSP(int position, int len) throws SPSle4442Exception;
    /**
     * Unlike readMMemSP, this takes no position or length.
     */
    byte[] readProMMemSP() throws SPSle4442Exception;
    void writeProMMemSP(int position, int len, byte[] data) throws SPSle4442Exception;
    /**
     * Declares no checked exception, so choosing a slot cannot report failure to the caller.
     */
    void setSlotSP(byte slot);
}
