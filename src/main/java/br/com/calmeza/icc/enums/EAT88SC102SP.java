package br.com.calmeza.icc.enums;

/**
 * Error codes of the AT88SC102 memory card; the exception carries the constant's name as its message.
 */
public enum EAT88SC102SP {
    AT88SC102_ADDR_ERR,
    AT88SC102_CARD_NO_EXIST,
    AT88SC102_EZ1V_ERR,
    AT88SC102_EZ2V_ERR,
    AT88SC102_LEN_ERR,
    AT88SC102_NO_ALLOW,
    AT88SC102_NO_POWER,
    AT88SC102_PGM_ERR,
    AT88SC102_SCV_ERR,
    CONN_ERR,
    DISABLED_ERR,
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
}
