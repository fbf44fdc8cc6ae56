package br.com.calmeza.comm;

import br.com.calmeza.comm.enums.EConnectStatusSP;

/**
 * Byte stream over a communication channel (UART, modem): connect, send, receive, timeouts in ms.
 */
public interface DalsaLia {
    void cancelRecvSP() throws SPCommException;
    void connectSP() throws SPCommException;
    void disconnectSP() throws SPCommException;
    EConnectStatusSP getConnectStatusSP() throws SPCommException;
    int getConnectTimeoutSP();
    int getRecvTimeoutSP();
    int getSendTimeoutSP();
    byte[] recvNonBlockingSP() throws SPCommException;
    byte[] recvSP(int timeoutMs) throws SPCommException;
    void resetSP();
    void sendSP(byte[] data) throws SPCommException;
    void setConnectTimeoutSP(int timeoutMs);
    void setRecvTimeoutSP(int timeoutMs);
    void setSendTimeoutSP(int timeoutMs);
}
