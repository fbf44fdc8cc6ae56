package br.com.ralvelio.p2.callbacks;

import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.vo.response.MerchantResponseData;

import java.util.List;

/**
 * Interface de callback para a validação de Terminal.
 */
public interface TerminalValidationCallback {

    /**
     * Callback de sucesso para validação de Terminal. Chamado apenas em caso de sucesso.
     *
     * @param merchants lista de <code>MerchantResponseData</code> contendo os dados dos Estabelecimentos.
     */
    void onSuccess(List<MerchantResponseData> merchants);

    /**
     * Callback de erro para validação de Terminal. Chamado sempre que um erro é retornado.
     *
     * @param error   enum representando o código do erro ocorrido.
     * @param message mensagem detalhada do erro ocorrido.
     */
    void onError(Error error, String message);

}
