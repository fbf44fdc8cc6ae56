/*
 * Declares the operations on one card type: power on, power off and reset, writes to named zones,
 * two zone-selected writes with an offset, an erase, an offset-and-length read, fuse programming,
 * verifySCSP and updateSCSP, and blockErWriteSP selected by an int type. Every method signals
 * failure by throwing SPAT88SC102Exception.
 */
package br.com.calmeza.icc;

public interface SPICardAT88SC102 {

    void turnOnSP() throws SPAT88SC102Exception;

    void turnOffSP() throws SPAT88SC102Exception;

    void resetSP() throws SPAT88SC102Exception;

    void writeMTZSP(byte[] fuseData) throws SPAT88SC102Exception;

    void writeCPZSP(byte[] scPara) throws SPAT88SC102Exception;

    void writeEZ1SP(byte[] ez1Data) throws SPAT88SC102Exception;

    void writeEZ2SP(byte[] ez2Data) throws SPAT88SC102Exception;

    void writeIZSP(byte[] izParaData) throws SPAT88SC102Exception;

    void writeEC2SP(byte[] ec2Data) throws SPAT88SC102Exception;

    void writeAZSL1SP(int z1, int offset, byte[] z1zlData) throws SPAT88SC102Exception;


    void writeAZSL2SP(int z2, int offset, byte[] z2zlData) throws SPAT88SC102Exception;

    void eraseAZSL2SP(int z2, byte[] z2zlData) throws SPAT88SC102Exception;

    byte[] readStringSP(int offset, int len) throws SPAT88SC102Exception;

    void fusePGMSP(int nFuse) throws SPAT88SC102Exception;

    void verifySCSP(byte[] scData) throws SPAT88SC102Exception;

    void updateSCSP(byte[] scData) throws SPAT88SC102Exception;

    void blockErWriteSP(int nType) throws SPAT88SC102Exception;
}
