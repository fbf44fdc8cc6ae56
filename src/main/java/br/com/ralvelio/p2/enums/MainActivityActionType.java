package br.com.ralvelio.p2.enums;

/**
 * Ações iniciadas na activity do SDK.
 */
public enum MainActivityActionType {
    START_SALE
}
