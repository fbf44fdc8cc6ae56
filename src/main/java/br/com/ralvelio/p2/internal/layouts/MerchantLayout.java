/*
 * Mutable holder for one merchant and channel record of field 126, with the terminal id, merchant
 * and channel identity and name, and password settings. Its accessors do no checks, so any value
 * set is returned unchanged.
 */
package br.com.ralvelio.p2.internal.layouts;

/**
 * One merchant/channel record of the host's generic data (field 126).
 */
public class MerchantLayout {

    private int idTerminal;
    /**
     * A long, so an unsigned 32-bit identifier such as 4294967295 fits without turning negative.
     */
    private long merchantId;
    private String merchantName;
    private int channelId;
    private String channelName;
    private boolean requestPassword;
    private int passwordLength;

    public int getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(int idTerminal) {
        this.idTerminal = idTerminal;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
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

    public boolean getRequestPassword() {
        return requestPassword;
    }

    public void setRequestPassword(boolean requestPassword) {
        this.requestPassword = requestPassword;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }
}
