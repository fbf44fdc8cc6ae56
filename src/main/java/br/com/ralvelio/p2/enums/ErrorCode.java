/*
 * Internal SDK error codes from 1 to 4, readable as an int or as a decimal string.
 */
package br.com.ralvelio.p2.enums;

/**
 * Códigos de erro internos do SDK.
 */
public enum ErrorCode {
    VALIDATION_ERROR(1),
    INTERNET_UNAVAILABLE(2),
    CONNECTION_ERROR(3),
    TIMEOUT(4);

    public final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * TIMEOUT gives "4".
     */
    public String getStringValue() {
        return String.valueOf(value);
    }
}
