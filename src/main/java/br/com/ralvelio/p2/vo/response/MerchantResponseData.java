/*
 * Describes the merchant and channel bound to a terminal, plus its password rules, in a mutable
 * serializable bean whose setters store values without checks.
 */
package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Estabelecimento e canal vinculados ao terminal.
 */
public class MerchantResponseData implements Serializable {

    /**
     * Identificador do terminal.
     */
    private int idTerminal;

    /**
     * Identificador do estabelecimento.
     */
    private int merchantId;

    /**
     * Nome do estabelecimento.
     */
    private String merchantName;

    /**
     * Identificador do canal.
     */
    private int channelId;

    /**
     * Nome do canal.
     */
    private String channelName;

    /**
     * Indica que o estabelecimento exige senha.
     */
    private boolean requestPassword;

    /**
     * Tamanho da senha.
     */
    private int passwordLength;

    public int getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(int idTerminal) {
        this.idTerminal = idTerminal;
    }

    public int getMerchantId() {
        return merchantId;
    }

    /**
     * The merchant id is an int here, while CustomerChannelResponseData holds it as a long. Moving
     * a value into this class needs a cast that can truncate.
     */
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isRequestPassword() {
        return requestPassword;
    }

    /**
     * No check ties this flag to passwordLength. With the flag false, a nonzero length is still
     * stored and returned.
     */
    public void setRequestPassword(boolean requestPassword) {
        this.requestPassword = requestPassword;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    /**
     * The length is not validated, so zero or negative values are accepted. An unset length reads
     * as 0 even when a password is required.
     */
    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }
}
