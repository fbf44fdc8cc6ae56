/*
 * Declares slot-addressed operations of an IC card reader plus getters for interfaces of specific
 * card types. Every method except lightSP and the six getters takes a slot byte, and the last four
 * getters declare no checked exception.
 */
package br.com.calmeza.icc;

import br.com.calmeza.picc.SPApduRespInfo;

public interface SPIIcc {

    void autoRestSP(byte slot, boolean enable) throws SPICCException;
    boolean detectSP(byte slot) throws SPICCException;
    byte[] cmdExchangeSP(byte slot, byte[] cmd) throws SPICCException;
    /**
     * Structured counterpart of isoCommandSP, returning SPApduRespInfo from the picc package.
     */
    SPApduRespInfo isoCommandByApduSP(byte slot, SPApduSendInfo sendInfo) throws SPICCException;
    byte[] isoCommandSP(byte slot, byte[] command) throws SPICCException;
    byte[] initSP(byte slot) throws SPICCException;
    void closeSP(byte slot) throws SPICCException;
    void lightSP(boolean on) throws SPICCException;
    void setParamSP(byte slot, SPIccPara para) throws SPICCException;
    SPIccPara readParamSP(byte slot) throws SPICCException;
    SPICardAT88SC102 getCardAT88SC102SP() throws SPICCException;
    SPICardAT88SC153 getCardAT88SC153SP() throws SPICCException;
    SPICardAT88SC1608 getCardAT88SC1608SP();
    SPICardAT24Cxx getCardAT24CxxSP();
    SPICardSle4442 getCardSle4442SP();
    SPICardSle4428 getCardSle4428SP();
}
