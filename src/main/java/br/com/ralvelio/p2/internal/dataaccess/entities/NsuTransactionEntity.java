/*
 * Pairs a record id with the terminal's current NSU, both ints; it only holds the values, and no
 * increment or wrap-around logic lives here.
 */
package br.com.ralvelio.p2.internal.dataaccess.entities;

/**
 * NSU corrente do terminal.
 */
public class NsuTransactionEntity {

    /**
     * Identificador do registro.
     */
    private int id;

    /**
     * NSU corrente.
     */
    private int nsuTransaction;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNsuTransaction() {
        return nsuTransaction;
    }

    public void setNsuTransaction(int nsuTransaction) {
        this.nsuTransaction = nsuTransaction;
    }
}
