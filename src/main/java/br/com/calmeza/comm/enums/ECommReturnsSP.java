package br.com.calmeza.comm.enums;

/**
 * Error codes of the communication channel (DalsaLia); the exception carries the constant's name as its message.
 */
public enum ECommReturnsSP {
    COMM_ERR_CANCEL,
    COMM_ERR_CONNECT,
    COMM_ERR_DISCONNECT,
    COMM_ERR_HTTP_GET,
    COMM_ERR_HTTP_POST,
    COMM_ERR_KEY_MANAGEMENT,
    COMM_ERR_RECV,
    COMM_ERR_SEND,
    DEVICES_ERR_CONNECT,
    DEVICES_ERR_NO_SUPPORT,
    DEVICES_ERR_NULL_POINT,
    GENERIC_ERROR,
    INVALID_PARAMETER,
}
