package br.com.ralvelio.p2.callbacks;

/**
 * Interface de callback para a consulta de resumo de transações.
 */

public interface GetTransactionsSummaryCallback {

    /**
     * Callback de finalização para consulta de resumo de transações.
     */
    void onFinish();

}
