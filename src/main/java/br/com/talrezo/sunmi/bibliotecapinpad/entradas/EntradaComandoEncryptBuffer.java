package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoEncryptBuffer;

/**
 * Cifra um bloco de dados (texto hexadecimal, multiplo de 8 bytes) com a chave do indice; em
 * MK_WK_3DES a working key (texto hexadecimal) vem cifrada pela master key do indice.
 */
public class EntradaComandoEncryptBuffer {

    public interface EncryptBufferCallback {
        void encryptBufferResult(SaidaComandoEncryptBuffer saida);
    }

    private byte[] dados;
    private ModoCriptografia modoCriptografia;
    private int indiceChave;
    private byte[] workingKey;

    public byte[] obtemDados() {
        return dados;
    }

    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }

    public byte[] obtemWorkingKey() {
        return workingKey;
    }

    public static class Builder {
        private final EntradaComandoEncryptBuffer entrada = new EntradaComandoEncryptBuffer();

        public Builder(byte[] dados, ModoCriptografia modoCriptografia, int indiceChave) {
            entrada.dados = dados;
            entrada.modoCriptografia = modoCriptografia;
            entrada.indiceChave = indiceChave;
        }

        public Builder informaWorkingKey(byte[] workingKey) {
            entrada.workingKey = workingKey;
            return this;
        }

        public EntradaComandoEncryptBuffer build() {
            return entrada;
        }
    }
}
