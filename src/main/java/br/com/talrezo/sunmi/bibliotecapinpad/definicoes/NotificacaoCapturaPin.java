/*
 * An immutable pair of a prompt text and a digit count, both fixed at construction and read
 * through the two getters.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Notificacao enviada a cada digito durante a captura da senha.
 */
public class NotificacaoCapturaPin {
    private final String mensagemCapturaPin;
    private final int quantidadeDigitosPin;

    public NotificacaoCapturaPin(String mensagemCapturaPin, int quantidadeDigitosPin) {
        this.mensagemCapturaPin = mensagemCapturaPin;
        this.quantidadeDigitosPin = quantidadeDigitosPin;
    }

    public String obtemMensagemCapturaPin() {
        return mensagemCapturaPin;
    }

    /**
     * Returns the count as given to the constructor; no range check is made.
     */
    public int obtemQuantidadeDigitosPin() {
        return quantidadeDigitosPin;
    }
}
