/*
 * Host environments with codes 1 and 2; fromValue returns null for any other code, such as 0.
 */
package br.com.ralvelio.p2.enums;

/**
 * Ambientes do host.
 */
public enum Environment {
    PRODUCTION(1),
    HOMOLOGATION(2);

    public final int value;

    Environment(int value) {
        this.value = value;
    }

    public static Environment fromValue(int value) {
        for (Environment item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
