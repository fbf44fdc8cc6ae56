/*
 * An input for capturing a PIN that is verified online. It is immutable: every value is given in
 * the single constructor. The outcome is delivered to GetPinCallback as a SaidaComandoGetPin,
 * which holds the KSN and the encrypted block.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetPin;

/**
 * Captura da senha para verificacao online, cifrada com a chave do indice informado.
 */
public class EntradaComandoGetPin {

    public interface GetPinCallback {
        void comandoGetPinEncerrado(SaidaComandoGetPin saida);
    }

    private final ModoCriptografia modoCriptografia;
    /**
     * This selects which stored key the PIN is encrypted with. Which key it selects depends on
     * modoCriptografia.
     */
    private final int indiceChave;
    private final byte[] workingKey;
    private final String pan;
    /**
     * This is the text that goes with the PIN prompt.
     */
    private final String mensagem;

    public EntradaComandoGetPin(ModoCriptografia modoCriptografia, int indiceChave, byte[] workingKey, String pan, String mensagem) {
        this.modoCriptografia = modoCriptografia;
        this.indiceChave = indiceChave;
        this.workingKey = workingKey;
        this.pan = pan;
        this.mensagem = mensagem;
    }

    public ModoCriptografia obtemModoCriptografia() {
        return modoCriptografia;
    }

    public int obtemIndiceChave() {
        return indiceChave;
    }

    public String obtemPan() {
        return pan;
    }

    public String obtemMensagem() {
        return mensagem;
    }
}
