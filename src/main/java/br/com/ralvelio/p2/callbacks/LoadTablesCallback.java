package br.com.ralvelio.p2.callbacks;

import br.com.ralvelio.p2.enums.Error;

/**
 * Interface de callback para a carga de tabelas do terminal.
 */
public interface LoadTablesCallback {

    /**
     * Callback de sucesso para carga de tabelas. Chamado apenas em caso de sucesso.
     */
    void onSuccess();

    /**
     * Callback de erro para carga de tabelas. Chamado sempre que um erro é retornado.
     *
     * @param error   enum representando o código do erro ocorrido.
     * @param message mensagem detalhada do erro ocorrido.
     */
    void onError(Error error, String message);

}
