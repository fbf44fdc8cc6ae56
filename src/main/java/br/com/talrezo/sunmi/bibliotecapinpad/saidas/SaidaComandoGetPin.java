/*
 * An immutable result from GetPin that is delivered to GetPinCallback. It holds the return code,
 * the KSN and the encrypted PIN block.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do GetPin: KSN (10 bytes) e bloco de senha cifrado (8 bytes).
 */
public class SaidaComandoGetPin {

    private final CodigosRetorno resultadoOperacao;
    /**
     * This is stored and returned as the same array reference, with no copy.
     */
    private final byte[] ksn;
    /**
     * This is also returned by reference, so callers share the array.
     */
    private final byte[] pinCriptografado;

    public SaidaComandoGetPin(CodigosRetorno resultadoOperacao, byte[] ksn, byte[] pinCriptografado) {
        this.resultadoOperacao = resultadoOperacao;
        this.ksn = ksn;
        this.pinCriptografado = pinCriptografado;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public byte[] obtemKSN() {
        return ksn;
    }

    public byte[] obtemPinCriptografado() {
        return pinCriptografado;
    }
}
