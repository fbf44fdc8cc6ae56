package br.com.ralvelio.p2.internal.exceptions;

/**
 * A consulta não encontrou resultados.
 */
public class NoResultException extends Exception {

    public NoResultException() {
        super();
    }
}
