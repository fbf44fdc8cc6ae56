package br.com.ralvelio.p2.enums;

/**
 * Tipos de erro de leitura do cartão.
 */
public enum CardReadingErrorType {
    MAGSTRIPE_FALLBACK,
    CHIP_FALLBACK,
    MAGNETIC_STRIPE_ATTEMPT_WITH_CHIP
}
