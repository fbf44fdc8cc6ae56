package br.com.calmeza.icc.enums;

/**
 * Error codes of the SLE4428 memory card; the exception carries the constant's name as its message.
 */
public enum ESle4428SP {
    CONN_ERR,
    DISABLED_ERR,
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
    SLE4428_ADDR_RDWR_ERR,
    SLE4428_CARD_LOCKED_ERR,
    SLE4428_CARD_NO_EXIST,
    SLE4428_CARD_TYPE_ERR,
    SLE4428_LEN_RDWR_ERR,
    SLE4428_PSC_ERR,
    SLE4428_RDWR_ERR,
    SLE4428_SLOT_ERR,
    SLE4428_VCC_ERR,
}
