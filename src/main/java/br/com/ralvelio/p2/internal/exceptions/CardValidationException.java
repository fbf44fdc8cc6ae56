/*
 * Checked exception that carries only a message, used to signal invalid card data.
 */
package br.com.ralvelio.p2.internal.exceptions;

/**
 * Dados de cartão inválidos.
 */
public class CardValidationException extends Exception {

    public CardValidationException(String message) {
        super(message);
    }
}
