package br.com.calmeza.mag.enums;

/**
 * Error codes of the magnetic stripe reader; the exception carries the constant's name as its message.
 */
public enum EMagReturnsSP {
    ALREADY_CLOSED,
    ALREADY_OPENED,
    DEVICES_ERR_CONNECT,
    ERROR_DISABLED,
    ERROR_NOT_IN_WHITELIST,
    ERROR_PLUGIN_METHOD_NOT_FOUND,
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
    NO_PERMISSION,
}
