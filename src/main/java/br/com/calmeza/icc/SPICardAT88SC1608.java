/*
 * Declares one card type's operations: authentication setup and check, open and close, verifySCSP,
 * a crypto call returning an SPQInfo, fuse programming and reading, and config and user zone
 * access by position and length.
 */
package br.com.calmeza.icc;

public interface SPICardAT88SC1608 {
    void initAuthSP(byte[] authKey) throws SPAT88SC1608Exception;

    byte[] openSP() throws SPAT88SC1608Exception;

    void closeSP() throws SPAT88SC1608Exception;

    void verifySCSP(int offset, int len, byte[] sc) throws SPAT88SC1608Exception;

    SPQInfo cryptoF2SP(byte[] plainData, byte[] plainText, byte[] keyText) throws SPAT88SC1608Exception;

    void progFuseSP() throws SPAT88SC1608Exception;

    byte readFuseSP() throws SPAT88SC1608Exception;

    void progConfigZoneSP(int ptrPosition, byte[] data) throws SPAT88SC1608Exception;

    byte[] readConfigZoneSP(int ptrPosition, int dataLen) throws SPAT88SC1608Exception;

    /**
     * The user-zone read and write take no zone argument; setUserZoneSP is the only method here
     * that receives one.
     */
    void setUserZoneSP(int zone) throws SPAT88SC1608Exception;

    void progUserZoneSP(int ptrPosition, byte[] data) throws SPAT88SC1608Exception;

    byte[] readUserZoneSP(int ptrPosition, int dataLen) throws SPAT88SC1608Exception;

    void verifyAuthSP(byte[] authData) throws SPAT88SC1608Exception;
}
