package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoCheckEvent;

import java.util.List;

/**
 * Aguarda um dos eventos pedidos (cartao com chip inserido ou tarja passada) ate um abort.
 */
public class EntradaComandoCheckEvent {

    public enum Eventos {
        VERIFICA_INSERCAO_ICC,
        VERIFICA_PASSAGEM_CARTAO_MAGNETICO
    }

    public interface CheckEventCallback {
        void eventoRecebido(SaidaComandoCheckEvent saida);
    }

    private final List<Eventos> eventos;

    public EntradaComandoCheckEvent(List<Eventos> eventos) {
        this.eventos = eventos;
    }

    public List<Eventos> obtemEventos() {
        return eventos;
    }
}
