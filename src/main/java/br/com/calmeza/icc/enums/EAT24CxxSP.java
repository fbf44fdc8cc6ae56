package br.com.calmeza.icc.enums;

/**
 * Error codes of the AT24Cxx memory card; the exception carries the constant's name as its message.
 */
public enum EAT24CxxSP {
    AT24Cxx_CARD_NO_EXIST,
    AT24Cxx_CHIP_TIMEOUT,
    AT24Cxx_CTYPE_ERR,
    AT24Cxx_DEVADDR_ERR,
    AT24Cxx_DEVICE_CLOSE,
    AT24Cxx_DEVICE_NO_VALID,
    AT24Cxx_DEVICE_OCCUPY,
    AT24Cxx_PARA_ADDR_ERR,
    AT24Cxx_PARA_NUM_ERR,
    AT24Cxx_RESET_ERR,
    AT24Cxx_TWI_WB_ERR,
    CONN_ERR,
    DISABLED_ERR,
    GENERIC_ERROR,
    INVALID_PARAMETER,
    METHOD_UNAVAILABLE,
}
