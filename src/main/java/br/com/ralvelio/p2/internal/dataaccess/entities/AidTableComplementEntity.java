/*
 * Holds one row of contactless complement data for an AID table entry, keyed by an int table
 * index, with every other value kept as a String. AidTableComplementDbHelper fills it column by
 * column when reading and reads it back through the getters when writing, so each field maps one
 * to one onto a column of aid_table_complement.
 */
package br.com.ralvelio.p2.internal.dataaccess.entities;

/**
 * Complemento de um registro da tabela de AID.
 */
public class AidTableComplementEntity {

    /**
     * Índice do registro na tabela de AID.
     */
    private int tableIndex;

    /**
     * Terminal capabilities por aproximação.
     */
    private String contactlessTerminalCapabilities;

    /**
     * Additional terminal capabilities por aproximação.
     */
    private String contactlessAdditionalTerminalCapabilities;

    /**
     * Limite de transação por aproximação com celular.
     */
    private String contactlessMobileTransactionLimit;

    /**
     * Suporte a verificação no dispositivo do portador.
     */
    private String supportCardholderDeviceVerification;

    /**
     * Percentual máximo de seleção aleatória.
     */
    private String maxTargetPercentage;

    /**
     * Percentual de seleção aleatória.
     */
    private String targetPercentage;

    /**
     * Valor limite da seleção aleatória.
     */
    private String thresholdValue;

    /**
     * Matches the table_index column that selectByTableIndex filters on; as a primitive it reads 0
     * until set.
     */
    public int getTableIndex() {
        return tableIndex;
    }

    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }

    /**
     * Returned exactly as stored; this class does no parsing, padding or length check, and the
     * String fields stay null until a setter runs.
     */
    public String getContactlessTerminalCapabilities() {
        return contactlessTerminalCapabilities;
    }

    public void setContactlessTerminalCapabilities(String contactlessTerminalCapabilities) {
        this.contactlessTerminalCapabilities = contactlessTerminalCapabilities;
    }

    public String getContactlessAdditionalTerminalCapabilities() {
        return contactlessAdditionalTerminalCapabilities;
    }

    public void setContactlessAdditionalTerminalCapabilities(String contactlessAdditionalTerminalCapabilities) {
        this.contactlessAdditionalTerminalCapabilities = contactlessAdditionalTerminalCapabilities;
    }

    public String getContactlessMobileTransactionLimit() {
        return contactlessMobileTransactionLimit;
    }

    public void setContactlessMobileTransactionLimit(String contactlessMobileTransactionLimit) {
        this.contactlessMobileTransactionLimit = contactlessMobileTransactionLimit;
    }

    public String getSupportCardholderDeviceVerification() {
        return supportCardholderDeviceVerification;
    }

    public void setSupportCardholderDeviceVerification(String supportCardholderDeviceVerification) {
        this.supportCardholderDeviceVerification = supportCardholderDeviceVerification;
    }

    /**
     * Percentages and the threshold are Strings, not numbers, so any arithmetic on them needs a
     * conversion first.
     */
    public String getMaxTargetPercentage() {
        return maxTargetPercentage;
    }

    public void setMaxTargetPercentage(String maxTargetPercentage) {
        this.maxTargetPercentage = maxTargetPercentage;
    }

    public String getTargetPercentage() {
        return targetPercentage;
    }

    public void setTargetPercentage(String targetPercentage) {
        this.targetPercentage = targetPercentage;
    }

    /**
     * Stored and returned as text; a null value here is put into the threshold_value column as
     * null by replaceAll.
     */
    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(String thresholdValue) {
        this.thresholdValue = thresholdValue;
    }
}
