package br.com.brariren.icc;

/**
 * Operations on one memory card type. Each zone write takes raw bytes whose layout the caller must
 * supply.
 */
public interface SPICardAT88SC102 {

    void turnOnSP();

    void turnOffSP();

    void resetSP();

    void writeMTZSP(byte[] fuseData);

    void writeCPZSP(byte[] scPara);

    void writeEZ1SP(byte[] ez1Data);

    void writeEZ2SP(byte[] ez2Data);

    void writeIZSP(byte[] izParaData);

    void writeEC2SP(byte[] ec2Data);

    /**
     * z1 selects the application zone. offset is the position inside it.
     */
    void writeAZSL1SP(int z1, int offset, byte[] z1zlData);


    void writeAZSL2SP(int z2, int offset, byte[] z2zlData);

    void eraseAZSL2SP(int z2, byte[] z2zlData);

    byte[] readStringSP(int offset, int len);

    void fusePGMSP(int nFuse);

    void verifySCSP(byte[] scData);

    void updateSCSP(byte[] scData);

    void blockErWriteSP(int nType);
}
