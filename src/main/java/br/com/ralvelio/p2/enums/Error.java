package br.com.ralvelio.p2.enums;

/**
 * Erros retornados pelo SDK nos callbacks.
 */
public enum Error {
    ERROR_LOADING_TABLES,
    ERROR_READING_CARD_DATA,
    ERROR_CARD_WITH_CHIP,
    INTERNAL_ERROR,
    SALE_DECLINED,
    HOST_ERROR
}
