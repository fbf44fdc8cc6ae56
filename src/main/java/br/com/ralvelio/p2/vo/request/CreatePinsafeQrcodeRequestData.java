/*
 * Serializable request holding the amount in cents, payment method and installment count for a
 * Pinsafe QR code, with plain accessors and no validation.
 */
package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Dados de criação de QR Code Pinsafe.
 */
public class CreatePinsafeQrcodeRequestData implements Serializable {

    /**
     * Valor em centavos.
     */
    private long amount;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Quantidade de parcelas.
     */
    private short installmentsNumber;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * A short, so an int count needs a cast, as the digital account screen does with (short)
     * Math.max(...); it reads 0 when unset.
     */
    public short getInstallmentsNumber() {
        return installmentsNumber;
    }

    public void setInstallmentsNumber(short installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
    }
}
