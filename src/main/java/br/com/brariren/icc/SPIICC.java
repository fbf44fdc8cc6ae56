package br.com.brariren.icc;

/**
 * IC card reader access by slot number. Handlers for each card type come from the getCard methods.
 */
public interface SPIICC {

    void autoRestSP(byte slot, boolean enable);
    boolean detectSP(byte slot);
    byte[] cmdExchangeSP(byte slot, byte[] cmd);
    /**
     * Takes the APDU as separate fields, whereas cmdExchangeSP takes raw command bytes.
     */
    byte[] isoCommandSP(byte slot, SPApduSendInfo sendInfo);
    byte[] initSP(byte slot);
    void closeSP(byte slot);
    void lightSP(boolean on);
    void setParamSP(byte slot, SPIccPara para);
    SPIccPara readParamSP(byte slot);
    SPICardAT88SC102 getCardAT88SC102SP();
    SPICardAT88SC153 getCardAT88SC153SP();
    SPICardAT88SC1608 getCardAT88SC1608SP();
    SPICardAT24Cxx getCardAT24CxxSP();
    SPICardSle4442 getCardSle4442SP();
    SPICardSle4428 getCardSle4428SP();
}
