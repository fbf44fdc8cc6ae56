/*
 * An immutable result from GetCard that is passed to GetCardCallback. It holds the return code and
 * the kind of card read. It also holds the card data, and for chip cards, the AID table records
 * that match the selected application. The short constructor covers outcomes where only a code
 * exists, and it leaves the other three fields null.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

import java.util.List;

/**
 * Resultado do GetCard: tipo do cartao lido, dados do cartao e, para chip, os registros da tabela
 * de AIDs (indices a partir de 1 na lista carregada) da aplicacao selecionada.
 */
public class SaidaComandoGetCard {

    public enum TipoCartaoLido {
        MAGNETICO,
        EMV_COM_CONTATO,
        EMV_SEM_CONTATO,
        TARJA_SEM_CONTATO
    }

    /**
     * This holds the tracks, PAN sequence number, cardholder name and application name.
     * CheckEvent's result reuses it for magnetic reads.
     */
    public static class DadosCartao {
        private final String trilha1;
        private final String trilha2;
        private final String trilha3;
        /**
         * This is an int, so it holds a number and not the raw tag bytes.
         */
        private final int panSequenceNumber;
        private final String nomePortador;
        private final String nomeAplicacao;

        public DadosCartao(String trilha1, String trilha2, String trilha3, int panSequenceNumber, String nomePortador, String nomeAplicacao) {
            this.trilha1 = trilha1;
            this.trilha2 = trilha2;
            this.trilha3 = trilha3;
            this.panSequenceNumber = panSequenceNumber;
            this.nomePortador = nomePortador;
            this.nomeAplicacao = nomeAplicacao;
        }

        public String obtemTrilha1() {
            return trilha1;
        }

        public String obtemTrilha2() {
            return trilha2;
        }

        public String obtemTrilha3() {
            return trilha3;
        }

        public int obtemPanSequenceNumber() {
            return panSequenceNumber;
        }

        public String obtemNomePortador() {
            return nomePortador;
        }

        public String obtemNomeAplicacao() {
            return nomeAplicacao;
        }
    }

    /**
     * This wraps a ListaRegistrosAID that holds the record indexes.
     */
    public static class InformacaoTabelaAID {

        public static class ListaRegistrosAID {
            /**
             * Indexes start at 1 in the loaded AID list. For example, [2, 5] points to the second
             * and fifth TabelaAID records.
             */
            private final List<Integer> listaIndiceRegistro;

            public ListaRegistrosAID(List<Integer> listaIndiceRegistro) {
                this.listaIndiceRegistro = listaIndiceRegistro;
            }

            public List<Integer> getListaIndiceRegistro() {
                return listaIndiceRegistro;
            }
        }

        private final ListaRegistrosAID listaRegistrosAID;

        public InformacaoTabelaAID(ListaRegistrosAID listaRegistrosAID) {
            this.listaRegistrosAID = listaRegistrosAID;
        }

        public ListaRegistrosAID obtemListaRegistrosAID() {
            return listaRegistrosAID;
        }
    }

    private final CodigosRetorno resultadoOperacao;
    private final TipoCartaoLido tipoCartaoLido;
    private final DadosCartao dadosCartao;
    /**
     * This is a list of InformacaoTabelaAID entries, each wrapping its own list of indexes.
     */
    private final List<InformacaoTabelaAID> informacaoTabelaAIDs;

    public SaidaComandoGetCard(CodigosRetorno resultadoOperacao, TipoCartaoLido tipoCartaoLido, DadosCartao dadosCartao, List<InformacaoTabelaAID> informacaoTabelaAIDs) {
        this.resultadoOperacao = resultadoOperacao;
        this.tipoCartaoLido = tipoCartaoLido;
        this.dadosCartao = dadosCartao;
        this.informacaoTabelaAIDs = informacaoTabelaAIDs;
    }

    /**
     * This sets the card type, card data and AID information to null. Read obtemResultadoOperacao
     * before using them.
     */
    public SaidaComandoGetCard(CodigosRetorno resultadoOperacao) {
        this(resultadoOperacao, null, null, null);
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public TipoCartaoLido obtemTipoCartaoLido() {
        return tipoCartaoLido;
    }

    public DadosCartao obtemDadosCartao() {
        return dadosCartao;
    }

    public List<InformacaoTabelaAID> obtemInformacaoTabelaAIDs() {
        return informacaoTabelaAIDs;
    }
}
