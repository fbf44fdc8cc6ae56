package br.com.ralvelio.p2.callbacks;

import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.vo.TransactionData;

import java.util.List;

/**
 * Interface de callback para a consulta de transações efetuadas por um aplicativo.
 */
public interface GetTransactionsCallback {

    /**
     * Callback de sucesso para consulta de transações. Chamado apenas em caso de sucesso.
     *
     * @param transactionList lista de transações efetuadas por um aplicativo.
     */
    void onSuccess(List<TransactionData> transactionList);

    /**
     * Callback de erro para consulta de transações. Chamado sempre que um erro é retornado.
     *
     * @param error   enum representando o código do erro ocorrido.
     * @param message mensagem detalhada do erro ocorrido.
     */
    void onError(Error error, String message);

}
