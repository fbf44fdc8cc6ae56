package br.com.brariren.icc;

/**
 * Authenticated memory card with a config zone and selectable user zones.
 */
public interface SPICardAT88SC1608 {
    void initAuthSP(byte[] authKey);

    byte[] openSP();

    void closeSP();

    void verifySCSP(int offset, int len, byte[] sc);

    SPQInfo cryptoF2PS(byte[] plainData, byte[] plainText, byte[] keyText);

    void progFuseSP();

    byte readFuseSP();

    void progConfigZoneSP(int ptrPosition, byte[] data);

    byte[] readConfigZoneSP(int ptrPosition, int dataLen);

    /**
     * Selects the user zone that later user-zone reads and writes use.
     */
    void setUserZoneSP(int zone);

    void progUserZoneSP(int ptrPosition, byte[] data);

    byte[] readUserZoneSP(int ptrPosition, int dataLen);

    void verifyAuthSP(byte[] authData);
}
