/*
 * An immutable result from FinishChip that is delivered to FinishChipCallback. It holds the return
 * code, the approval decision and the requested EMV tags as binary TLV.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do FinishChip: se a transacao foi aprovada e os dados EMV pedidos (TLV binario).
 */
public class SaidaComandoFinishChip {

    private final CodigosRetorno resultadoOperacao;
    /**
     * This is kept apart from resultadoOperacao, so a command can end with a valid code and still
     * report a declined transaction.
     */
    private final boolean transacaoAprovada;
    /**
     * This is binary TLV, unlike the hex text used in the inputs.
     */
    private final byte[] dadosEMV;

    public SaidaComandoFinishChip(CodigosRetorno resultadoOperacao, boolean transacaoAprovada, byte[] dadosEMV) {
        this.resultadoOperacao = resultadoOperacao;
        this.transacaoAprovada = transacaoAprovada;
        this.dadosEMV = dadosEMV;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public boolean transacaoAprovada() {
        return transacaoAprovada;
    }

    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }
}
