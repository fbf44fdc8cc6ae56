/*
 * An immutable result from GoOnChip that is passed to GoOnChipCallback. It holds the card's
 * decision and how the PIN was handled. It also holds whether a paper signature is needed, the
 * encrypted PIN with its KSN, and the requested EMV tags as binary TLV. The one-argument
 * constructor covers outcomes with only a return code: it sets the flag to false and every other
 * field to null.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do GoOnChip: decisao do cartao, forma de verificacao da senha, senha cifrada com o KSN
 * e os dados EMV pedidos (TLV binario).
 */
public class SaidaComandoGoOnChip {

    /**
     * This is the card's first decision. TRANSACAO_REQUER_AUTORIZACAO_ONLINE is the case whose
     * acquirer answer EntradaComandoFinishChip later carries.
     */
    public enum ResultadoProcessamentoEMV {
        TRANSACAO_APROVADA_OFFLINE,
        TRANSACAO_NEGADA_OFFLINE,
        TRANSACAO_REQUER_AUTORIZACAO_ONLINE
    }

    /**
     * This tells whether the PIN was not captured, was checked by the card, or was encrypted here
     * to be checked online.
     */
    public enum ModoCapturaPIN {
        PIN_NAO_CAPTURADO,
        PIN_DEVE_SER_VERIFICADO_ONLINE,
        PIN_VERIFICADO_OFFLINE
    }

    private final CodigosRetorno resultadoOperacao;
    private final ResultadoProcessamentoEMV resultadoProcessamentoEMV;
    private final ModoCapturaPIN modoCapturaPIN;
    private final boolean coletarAssinaturaPapel;
    private final byte[] ksn;
    private final byte[] pinCriptografado;
    private final byte[] dadosEMV;

    public SaidaComandoGoOnChip(CodigosRetorno resultadoOperacao, ResultadoProcessamentoEMV resultadoProcessamentoEMV, ModoCapturaPIN modoCapturaPIN,
                                boolean coletarAssinaturaPapel, byte[] ksn, byte[] pinCriptografado, byte[] dadosEMV) {
        this.resultadoOperacao = resultadoOperacao;
        this.resultadoProcessamentoEMV = resultadoProcessamentoEMV;
        this.modoCapturaPIN = modoCapturaPIN;
        this.coletarAssinaturaPapel = coletarAssinaturaPapel;
        this.ksn = ksn;
        this.pinCriptografado = pinCriptografado;
        this.dadosEMV = dadosEMV;
    }

    public SaidaComandoGoOnChip(CodigosRetorno resultadoOperacao) {
        // The signature flag is false and every other field is null. Callers must check
        // resultadoOperacao first.
        this(resultadoOperacao, null, null, false, null, null, null);
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public ResultadoProcessamentoEMV obtemResultadoProcessamentoEMV() {
        return resultadoProcessamentoEMV;
    }

    public ModoCapturaPIN obtemModoCapturaPIN() {
        return modoCapturaPIN;
    }

    public boolean deveColetarAssinaturaPapel() {
        return coletarAssinaturaPapel;
    }

    public byte[] obtemKsn() {
        return ksn;
    }

    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }

    public byte[] obtemDadosEMV() {
        return dadosEMV;
    }
}
