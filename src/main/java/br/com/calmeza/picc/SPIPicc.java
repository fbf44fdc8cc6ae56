/*
 * Declares contactless reader calls: open, close and parameters, card detection, APDU exchange
 * addressed by a cid byte, card removal, card-emulation listen, receive and send, M1 block read,
 * write, operate and authenticate, FeliCa setup and raw exchange, and carrier, baud rate, port and
 * LED control. Every method declares SPPiccException.
 */
package br.com.calmeza.picc;

import br.com.calmeza.commmanager.enums.EUartPortSP;
import br.com.calmeza.icc.SPApduSendInfo;
import br.com.calmeza.picc.enums.EDetectModeSP;
import br.com.calmeza.picc.enums.EM1KeyTypeSP;
import br.com.calmeza.picc.enums.EM1OperateTypeSP;
import br.com.calmeza.picc.enums.EPiccRemoveModeSP;

public interface SPIPicc {
    void openSP() throws SPPiccException;

    void closeSP() throws SPPiccException;

    void setParamSP(SPPiccPara para) throws SPPiccException;

    SPPiccPara readParamSP() throws SPPiccException;

    /**
     * One of three detectSP overloads: a typed EDetectModeSP, a raw mode byte, or a raw mode byte
     * with extra parameter bytes. All three return SPPiccCardInfo.
     */
    SPPiccCardInfo detectSP(EDetectModeSP mode) throws SPPiccException;

    SPPiccCardInfo detectSP(byte mode) throws SPPiccException;

    SPPiccCardInfo detectSP(byte mode, byte[] para) throws SPPiccException;

    /**
     * Uses the icc package's SPApduSendInfo, as SPIIcc.isoCommandByApduSP does, so both readers
     * share request and response types.
     */
    SPApduRespInfo isoCommandByApduSP(byte cid, SPApduSendInfo apduSendInfo) throws SPPiccException;

    byte[] isoCommandSP(byte cid, byte[] command) throws SPPiccException;

    void removeSP(EPiccRemoveModeSP mode, byte cid) throws SPPiccException;

    void cardEmulateSetListenParaSP(byte[] firstPara, byte[] secondPara, byte[] thirdPara, byte[] fourthPara) throws SPPiccException;

    byte[] cardEmulateListenSP(byte mode, int timeout, int maxLen) throws SPPiccException;

    byte[] cardEmulateReceiveSP(int timeout, int maxLen) throws SPPiccException;

    void cardEmulateSendSP(byte[] data) throws SPPiccException;

    byte[] m1ReadSP(byte blkNo) throws SPPiccException;

    void m1WriteSP(byte blkNo, byte[] blkValue) throws SPPiccException;

    void m1OperateSP(EM1OperateTypeSP opType, byte blkNo, byte[] value, byte updateBlkNo) throws SPPiccException;

    void m1AuthSP(EM1KeyTypeSP keyType, byte blkNo, byte[] pwd, byte[] serialNo) throws SPPiccException;

    void setFelicaTimeoutSP(int timeout) throws SPPiccException;

    void initFelicaSP(byte speed, byte modulation) throws SPPiccException;

    byte[] cmdExchangeSP(byte[] sendData, int recvLen) throws SPPiccException;

    byte[] extendFunctionSP(byte[] data) throws SPPiccException;

    void resetCarrierSP() throws SPPiccException;

    void changeBaudRateSP(int baudRate) throws SPPiccException;

    void setPortSP(EUartPortSP port) throws SPPiccException;

    void setLedSP(byte led) throws SPPiccException;

    /**
     * Differs from setFelicaTimeoutSP in the letter case of "Out" and takes a long rather than an
     * int.
     */
    void setFelicaTimeOutSP(long timeout) throws SPPiccException;
}
