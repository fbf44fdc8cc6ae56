package br.com.calmeza.commmanager.enums;

/**
 * Error codes of the comm manager; the exception carries the constant's name as its message.
 */
public enum ECommManagerReturnsSP {
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
    UNAVAILABLE_PARAMETER,
}
