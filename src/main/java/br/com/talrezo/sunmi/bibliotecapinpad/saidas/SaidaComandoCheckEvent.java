/*
 * An immutable result from CheckEvent that reaches CheckEventCallback. It pairs the return code
 * with the event that happened. For a magnetic read, it also holds the track data in the same
 * DadosCartao type that GetCard uses.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do CheckEvent: o evento ocorrido e, para a tarja, as trilhas lidas.
 */
public class SaidaComandoCheckEvent {

    public enum EventoOcorrido {
        CARTAO_MAG_LIDO,
        CARTAO_ICC_INSERIDO,
        CARTAO_CTLS_DETECTADO
    }

    private final CodigosRetorno resultadoOperacao;
    private final EventoOcorrido eventoOcorrido;
    /**
     * DadosCartao is reused from GetCard, so code that reads tracks works the same for both
     * commands.
     */
    private final SaidaComandoGetCard.DadosCartao dadosCartao;

    public SaidaComandoCheckEvent(CodigosRetorno resultadoOperacao, EventoOcorrido eventoOcorrido, SaidaComandoGetCard.DadosCartao dadosCartao) {
        this.resultadoOperacao = resultadoOperacao;
        this.eventoOcorrido = eventoOcorrido;
        this.dadosCartao = dadosCartao;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public EventoOcorrido obtemEventoOcorrido() {
        return eventoOcorrido;
    }

    public SaidaComandoGetCard.DadosCartao obtemDadosCartao() {
        return dadosCartao;
    }
}
