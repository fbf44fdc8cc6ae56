package br.com.calmeza.comm.enums;

/**
 * Connection state of a communication channel (DalsaLia).
 */
public enum EConnectStatusSP {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
}
