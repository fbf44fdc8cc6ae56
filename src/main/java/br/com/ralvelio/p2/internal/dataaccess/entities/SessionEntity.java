/*
 * Holds the merchant, acquirer and locale data the terminal keeps for a session after logon. It
 * implements java.io.Serializable, and every field is a primitive or a String, so the whole object
 * can go through Java serialization without custom code. No field is validated; Strings stay null
 * and numbers 0 until set.
 */
package br.com.ralvelio.p2.internal.dataaccess.entities;

import java.io.Serializable;

/**
 * Sessão do terminal, gravada no logon.
 */
public class SessionEntity implements Serializable {

    /**
     * Identificador do estabelecimento.
     */
    private long merchantId;

    /**
     * Identificador do canal.
     */
    private int channelId;

    /**
     * Código do estabelecimento no adquirente.
     */
    private String acquirerMerchantId;

    /**
     * Código do terminal no adquirente.
     */
    private String acquirerTerminalId;

    /**
     * Identificador do adquirente.
     */
    private int acquirerId;

    /**
     * Índice lógico da chave do adquirente.
     */
    private int acquirerMasterKeyIndex;

    /**
     * Nome do estabelecimento.
     */
    private String merchantName;

    /**
     * CPF ou CNPJ do estabelecimento.
     */
    private String cpfCnpj;

    /**
     * Endereço do estabelecimento.
     */
    private String address;

    /**
     * Cidade do estabelecimento.
     */
    private String city;

    /**
     * MCC do estabelecimento.
     */
    private String merchantCategoryCode;

    /**
     * Sigla do país.
     */
    private String countryInitials;

    /**
     * Código da moeda.
     */
    private String currencyCode;

    /**
     * Merchant id is a long while channel and acquirer ids are ints, so these identifiers are not
     * interchangeable without conversion.
     */
    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Acquirer merchant and terminal codes are Strings, keeping leading zeros and letters exactly
     * as received.
     */
    public String getAcquirerMerchantId() {
        return acquirerMerchantId;
    }

    public void setAcquirerMerchantId(String acquirerMerchantId) {
        this.acquirerMerchantId = acquirerMerchantId;
    }

    public String getAcquirerTerminalId() {
        return acquirerTerminalId;
    }

    public void setAcquirerTerminalId(String acquirerTerminalId) {
        this.acquirerTerminalId = acquirerTerminalId;
    }

    public int getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(int acquirerId) {
        this.acquirerId = acquirerId;
    }

    /**
     * A logical key index, distinct from the fixed physical slot numbers in
     * TerminalAcquirerDukptKeyPhysicalId; this class does not translate one into the other.
     */
    public int getAcquirerMasterKeyIndex() {
        return acquirerMasterKeyIndex;
    }

    public void setAcquirerMasterKeyIndex(int acquirerMasterKeyIndex) {
        this.acquirerMasterKeyIndex = acquirerMasterKeyIndex;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /**
     * Holds either document type in one String with no format or check-digit validation here.
     */
    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    /**
     * Address and city are separate plain Strings; nothing here limits their length.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * MCC, country initials and currency code are kept as text, so a numeric code keeps any
     * leading zero.
     */
    public String getMerchantCategoryCode() {
        return merchantCategoryCode;
    }

    public void setMerchantCategoryCode(String merchantCategoryCode) {
        this.merchantCategoryCode = merchantCategoryCode;
    }

    public String getCountryInitials() {
        return countryInitials;
    }

    public void setCountryInitials(String countryInitials) {
        this.countryInitials = countryInitials;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
