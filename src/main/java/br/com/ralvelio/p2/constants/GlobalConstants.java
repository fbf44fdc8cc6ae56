package br.com.ralvelio.p2.constants;

/**
 * Classe de constantes globais.
 */
public class GlobalConstants {

    /**
     * Tipo de terminal P2.
     */
    public static final int TERMINAL_TYPE = 1;

    /**
     * Índice do adquirente master.
     */
    public static final int RALVELIO_ACQUIRER_MASTER_INDEX = 24;

    /**
     * Identificador de aplicação do SDK.
     */
    public static final String RALVELIO_APPLICATION_ID = "br.com.ralvelio.p2.pinbankpos";

}
