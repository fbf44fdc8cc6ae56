package br.com.ralvelio.p2.vo.request;

import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;

import java.io.Serializable;

/**
 * Dados de envio de uma transação de conta digital.
 */
public class SendMobileNumberTransactionRequestData implements Serializable {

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

    /**
     * Número do celular do cliente (formato do host).
     */
    private String mobileNumber;

    /**
     * Token ou senha informados pelo cliente.
     */
    private String token;

    /**
     * Canal do cliente escolhido.
     */
    private CustomerChannelResponseData customerChannel;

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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public CustomerChannelResponseData getCustomerChannel() {
        return customerChannel;
    }

    public void setCustomerChannel(CustomerChannelResponseData customerChannel) {
        this.customerChannel = customerChannel;
    }
}
