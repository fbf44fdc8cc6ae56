package br.com.ralvelio.p2.callbacks;

import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.vo.TransactionData;

/**
 * Interface de callback para a tarefa de cancelamento de transação.
 */
public interface VoidTransactionCallback {

    /**
     * Callback de sucesso para tarefa de cancelamento de transação. Chamado apenas em caso de sucesso.
     *
     * @param transactionData dados da transação efetuada.
     */
    void onSuccess(TransactionData transactionData);

    /**
     * Callback de erro para tarefa de cancelamento de transação. Chamado sempre que um erro é retornado.
     *
     * @param error   enum representando o tipo do erro ocorrido.
     * @param message mensagem detalhada do erro ocorrido.
     */
    void onError(Error error, String message);

}
