package br.com.calmeza.icc.enums;

/**
 * Error codes of the IC card reader; the exception carries the constant's name as its message.
 */
public enum EIccReturnsSP {
    CONN_ERR,
    DISABLED_ERR,
    ERROR_NOT_IN_WHITELIST,
    ERROR_PLUGIN_METHOD_NOT_FOUND,
    GENERIC_ERROR,
    ICC_ERR_CHANNEL,
    ICC_ERR_DATA_LEN,
    ICC_ERR_NOT_CALL,
    ICC_ERR_NO_RESET,
    ICC_ERR_PARITY,
    ICC_ERR_PROTOCOL,
    ICC_ERR_PULLOUT_CARD,
    ICC_ERR_TIMEOUT,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
    NO_PERMISSION,
    UNAVAILABLE_PARAMETER,
}
