/*
 * Carries the acquirer's answer into the step that finishes the chip. The result and the response
 * code are fixed in the constructor. The issuer's EMV data and the list of requested tags are set
 * later through plain setters. Either byte array stays null if its setter is never called. The
 * outcome comes back through FinishChipCallback as a SaidaComandoFinishChip.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;

/**
 * Finaliza o chip com a resposta do adquirente: resultado, codigo de resposta (8A, ex.: "00") e os
 * dados EMV recebidos do emissor (texto hexadecimal TLV com 91, 71, 72).
 */
public class EntradaComandoFinishChip {

    public enum ResultadoComunicacaoAdquirente {
        TRANSACAO_APROVADA,
        TRANSACAO_NEGADA
    }

    public interface FinishChipCallback {
        void comandoFinishChipEncerrado(SaidaComandoFinishChip saida);
    }

    /**
     * This is separate from codigoResposta, so the approval result and the two-character code are
     * given independently.
     */
    private final ResultadoComunicacaoAdquirente resultado;
    private final String codigoResposta;
    /**
     * Held by reference, so later changes to the caller's array are seen here.
     */
    private byte[] dadosEMVRecebidos;
    /**
     * This is null unless informaListaTagsEMV is called.
     */
    private byte[] listaTagsEMV;

    public EntradaComandoFinishChip(ResultadoComunicacaoAdquirente resultado, String codigoResposta) {
        this.resultado = resultado;
        this.codigoResposta = codigoResposta;
    }

    public void informaDadosEMVRecebidos(byte[] dadosEMVRecebidos) {
        this.dadosEMVRecebidos = dadosEMVRecebidos;
    }

    public void informaListaTagsEMV(byte[] listaTagsEMV) {
        this.listaTagsEMV = listaTagsEMV;
    }

    public ResultadoComunicacaoAdquirente obtemResultado() {
        return resultado;
    }

    public String obtemCodigoResposta() {
        return codigoResposta;
    }

    public byte[] obtemDadosEMVRecebidos() {
        return dadosEMVRecebidos;
    }

    public byte[] obtemListaTagsEMV() {
        return listaTagsEMV;
    }
}
