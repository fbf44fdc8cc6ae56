package br.com.ralvelio.p2.vo.request;

import java.io.Serializable;

/**
 * Dados de criação de QR Code PIX.
 */
public class CreatePixQrcodeRequestData implements Serializable {

    /**
     * Valor em centavos.
     */
    private long amount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
