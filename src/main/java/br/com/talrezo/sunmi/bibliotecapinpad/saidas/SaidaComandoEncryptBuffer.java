/*
 * An immutable result from EncryptBuffer that is passed to EncryptBufferCallback. It holds the
 * return code and the encrypted bytes as hex text.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.saidas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

/**
 * Resultado do EncryptBuffer: os dados cifrados em texto hexadecimal.
 */
public class SaidaComandoEncryptBuffer {

    private final CodigosRetorno resultadoOperacao;
    /**
     * This is a String, while the input data was a byte array. Callers that need bytes must decode
     * the hex text.
     */
    private final String dadosCriptografados;

    public SaidaComandoEncryptBuffer(CodigosRetorno resultadoOperacao, String dadosCriptografados) {
        this.resultadoOperacao = resultadoOperacao;
        this.dadosCriptografados = dadosCriptografados;
    }

    public CodigosRetorno obtemResultadoOperacao() {
        return resultadoOperacao;
    }

    public String obtemDadosCriptografados() {
        return dadosCriptografados;
    }
}
