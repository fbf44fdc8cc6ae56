package br.com.calmeza.icc.enums;

/**
 * Error codes of the SLE4442 memory card; the exception carries the constant's name as its message.
 */
public enum ESle4442SP {
    CONN_ERR,
    DISABLED_ERR,
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
    SLE4442_ATR_ERR,
    SLE4442_CARD_LOCK,
    SLE4442_CARD_NOT_RESET,
    SLE4442_CARD_NO_EXIST,
    SLE4442_NOT_OPEN,
    SLE4442_RDWR_ERR,
    SLE4442_SIZE_EXCEED,
    SLE4442_SLOT_ERR,
    SLE4442_UP_SC_ERR,
    SLE4442_VER_SC_ERR,
}
