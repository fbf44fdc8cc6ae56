package br.com.ralvelio.p2.constants;

/**
 * Classe de constantes para os índices de tabelas.
 */
public class TableIndex {

    /**
     * Table index numbers. Each value must stay distinct.
     */
    public static final int AID = 1;
    public static final int BRAND = 2;
    public static final int BIN = 3;
    public static final int CAPK = 4;

}
