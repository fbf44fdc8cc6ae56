package br.com.talrezo.sunmi.ppcomp;

/**
 * Listener opcional (UI.setListener) que assume a interface de usuario do componente: recebe os
 * textos, o estado dos leds e os menus.
 */
public interface IPPCompListener {

    enum MessageType {
        Display
    }

    void message(String text, MessageType type);

    /** Mascara dos leds: 0x08 vermelho, 0x04 verde, 0x02 amarelo, 0x01 azul. */
    void ledCallback(byte leds);

    /** Retorna o indice (a partir de 0) da opcao escolhida. */
    int menu(String title, String[] items, int timeout);
}
