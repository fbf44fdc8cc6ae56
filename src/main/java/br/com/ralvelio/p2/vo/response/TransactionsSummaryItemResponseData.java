/*
 * Holds one row of a sales summary: the transaction count and total for a single brand and payment
 * method pair. It is a serializable bean whose setters store values unchecked.
 */
package br.com.ralvelio.p2.vo.response;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Item do resumo de vendas: bandeira e forma de pagamento.
 */
public class TransactionsSummaryItemResponseData implements Serializable {

    /**
     * Bandeira.
     */
    private Brand brand;

    /**
     * Forma de pagamento.
     */
    private PaymentMethod paymentMethod;

    /**
     * Quantidade de transações.
     */
    private int numberOfTransactions;

    /**
     * Valor total em centavos.
     */
    private long totalAmount;

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * An int with no bounds check, so negative counts are stored as given.
     */
    public int getNumberOfTransactions() {
        return numberOfTransactions;
    }

    public void setNumberOfTransactions(int numberOfTransactions) {
        this.numberOfTransactions = numberOfTransactions;
    }

    /**
     * The total is in cents, so 1050 means 10.50. Being a long, it cannot hold a fraction of a
     * cent.
     */
    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }
}
