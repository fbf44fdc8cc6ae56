package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Estado dos leds virtuais do contactless, na ordem vermelho, verde, amarelo e azul (0 apagado).
 */
public class LedsContactless {
    private final Integer[] leds;

    public LedsContactless(Integer[] leds) {
        this.leds = leds;
    }
}
