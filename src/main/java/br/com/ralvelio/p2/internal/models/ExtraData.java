package br.com.ralvelio.p2.internal.models;

import java.io.Serializable;

/**
 * Leiaute do dado extra pedido na venda.
 */
public class ExtraData implements Serializable {

    /**
     * Rótulo do campo.
     */
    private String label;

    /**
     * Tamanho máximo do campo.
     */
    private int maxLength;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
