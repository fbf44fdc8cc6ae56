package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.PaymentMethod;

import java.io.Serializable;

/**
 * Dados de criação de QR Code PIX.
 */
public class CreatePixQrcodeRequestData implements Serializable {

    /**
     * Data e hora da transação no terminal (yyyyMMddHHmmss).
     */
    private long transactionTimestamp;

    /**
     * NSU do terminal.
     */
    private int nsuTransaction;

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

    public long getTransactionTimestamp() {
        return transactionTimestamp;
    }

    public void setTransactionTimestamp(long transactionTimestamp) {
        this.transactionTimestamp = transactionTimestamp;
    }

    public int getNsuTransaction() {
        return nsuTransaction;
    }

    public void setNsuTransaction(int nsuTransaction) {
        this.nsuTransaction = nsuTransaction;
    }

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

    public short getInstallmentsNumber() {
        return installmentsNumber;
    }

    public void setInstallmentsNumber(short installmentsNumber) {
        this.installmentsNumber = installmentsNumber;
    }
}
