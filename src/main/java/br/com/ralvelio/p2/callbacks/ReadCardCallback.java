package br.com.ralvelio.p2.callbacks;

import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.vo.CardData;

import java.util.List;

/**
 * Interface de callback para a leitura de cartão.
 */
public interface ReadCardCallback {

    /**
     * Método chamado quando a leitura do cartão é concluída.
     *
     * @param cardData dados lidos do cartão.
     */
    void onSuccess(CardData cardData);

    /**
     * Método chamado quando a leitura do cartão é concluída com erro.
     *
     * @param error   enum representando o código do erro ocorrido.
     * @param message mensagem detalhada do erro ocorrido.
     */
    void onError(Error error, String message);

    /**
     * Método chamado quando a leitura do cartão é interrompida.
     */
    void onInterrupted();

    /**
     * Método chamado quando a leitura do cartão é interrompida.
     *
     * @param status status da operação.
     */
    void onInterrupted(int status);

    /**
     * Método chamado quando a leitura do cartão é interrompida.
     *
     * @param object objeto retornado pela operação.
     */
    void onInterrupted(Object object);

    /**
     * Método chamado quando a leitura do cartão é iniciada.
     */
    void onStartReadingCard();

    /**
     * Método chamado quando o cartão possui múltiplas aplicações.
     *
     * @param applicationsList lista de aplicações do cartão.
     */
    void multiApplicationCardMenu(List<String> applicationsList);

    /**
     * Método chamado quando ocorre um erro na leitura do cartão.
     *
     * @param cardReadingErrorType tipo do erro de leitura.
     */
    void onCardReadingError(CardReadingErrorType cardReadingErrorType);

}
