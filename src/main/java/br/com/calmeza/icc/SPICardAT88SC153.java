/*
 * Declares one card type's operations: authentication setup and check, open returning bytes,
 * verifySCSP by zone and position, fuse and EEPROM programming and reading, and a crypto call
 * returning its two outputs in an SPQInfo.
 */
package br.com.calmeza.icc;

public interface SPICardAT88SC153 {
    void initAuthSP(byte[] authKey) throws SPAT88SC153Exception;
    byte[] openSP() throws SPAT88SC153Exception;
    void closeSP() throws SPAT88SC153Exception;
    void verifySCSP(int zone, int ptrPosition, byte[] sc) throws SPAT88SC153Exception;
    SPQInfo cryptoF2_153SP(byte[] IN, byte[] inParaA, byte[] inParaB) throws SPAT88SC153Exception;
    void progFuseSP(byte fuseData) throws SPAT88SC153Exception;
    byte readFuseSP() throws SPAT88SC153Exception;
    void progEEPROMSP(byte zone,int ptrPosition, byte[] data) throws SPAT88SC153Exception;
    byte[] readEEPROMSP(byte zone, int ptrPosition, int dataLen) throws SPAT88SC153Exception;
    void verifyAuthSP(byte[] assData) throws SPAT88SC153Exception;
}
