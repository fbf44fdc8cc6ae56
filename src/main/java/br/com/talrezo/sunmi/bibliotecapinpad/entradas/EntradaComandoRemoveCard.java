package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Mostra a mensagem (2 linhas de 16 caracteres) e aguarda a retirada do cartao.
 */
public class EntradaComandoRemoveCard {

    public interface RemoveCardCallback {
        void cartaoRemovido(CodigosRetorno retorno);
    }

    private final String mensagem;

    public EntradaComandoRemoveCard(String mensagem) {
        this.mensagem = mensagem;
    }

    public String obtemMensagem() {
        return mensagem;
    }
}
