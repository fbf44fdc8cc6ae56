package br.com.brariren.icc;

/**
 * Authenticated memory card. Zone and pointer position address its EEPROM.
 */
public interface SPICardAT88SC153 {
    void initAuthSP(byte[] authKey);
    byte[] openSP();
    void closeSP();
    void verifySCSP(int zone, int ptrPosition, byte[] sc);
    /**
     * Returns the two derived values as Q1 and Q2.
     */
    SPQInfo cryptoF2_153SP(byte[] IN, byte[] inParaA, byte[] inParaB);
    void progFuseSP(byte fuseData);
    byte readFuseSP();
    void progEEPROMSP(byte zone,int ptrPosition, byte[] data);
    byte[] readEEPROMSP(byte zone, int ptrPosition, int dataLen);
    void verifyAuthSP(byte[] assData);
}
