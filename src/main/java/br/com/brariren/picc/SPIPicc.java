package br.com.brariren.picc;

import br.com.brariren.commmanager.enums.EUartPortSP;
import br.com.brariren.icc.SPApduSendInfo;
import br.com.brariren.picc.enums.EDetectModeSP;
import br.com.brariren.picc.enums.EM1KeyTypeSP;
import br.com.brariren.picc.enums.EM1OperateTypeSP;
import br.com.brariren.picc.enums.EPiccRemoveModeSP;

/**
 * Contactless card operations. Every method here is abstract, so behaviour, error reporting and
 * timeout units all come from the implementing class. detectSP has three overloads taking an enum,
 * a raw mode byte, or a mode byte with extra parameters.
 */
public interface SPIPicc {
    void openSP();

    void closeSP();

    void setParamSP(SPPiccPara para);

    SPPiccPara readParamSP();

    SPPiccCardInfo detectSP(EDetectModeSP mode);

    SPPiccCardInfo detectSP(byte mode);

    SPPiccCardInfo detectSP(byte mode, byte[] para);

    SPApduRespInfo isoCommandByApduSP(byte cid, SPApduSendInfo apduSendInfo);

    byte[] isoCommandSP(byte cid, byte[] command);

    void removeSP(EPiccRemoveModeSP mode, byte cid);

    void cardEmulateSetListenParaSP(byte[] firstPara, byte[] secondPara, byte[] thirdPara, byte[] fourthPara);

    byte[] cardEmulateListenSP(byte mode, int timeout, int maxLen);

    byte[] cardEmulateReceiveSP(int timeout, int maxLen);

    void cardEmulateSendSP(byte[] data);

    byte[] m1ReadSP(byte blkNo);

    void m1WriteSP(byte blkNo, byte[] blkValue);

    void m1OperateSP(EM1OperateTypeSP opType, byte blkNo, byte[] value, byte updateBlkNo);

    void m1AuthSP(EM1KeyTypeSP keyType, byte blkNo, byte[] pwd, byte[] serialNo);

    void setFelicaTimeoutSP(int timeout);

    void initFelicaSP(byte speed, byte modulation);

    byte[] cmdExchangeSP(byte[] sendData, int recvLen);

    byte[] extendFunctionSP(byte[] data);

    void resetCarrierSP();

    void changeBaudRateSP(int baudRate);

    void setPortSP(EUartPortSP port);

    void setLedSP(byte led);

    /**
     * This is a separate method from setFelicaTimeoutSP(int). The names differ only in the case of
     * "Out", so each call binds to whichever spelling is written.
     */
    void setFelicaTimeOutSP(long timeout);
}
