package br.com.ralvelio.p2.enums;

/**
 * Tipos de chave de criptografia.
 */
public enum EncryptionKeyType {
    CARD_DATA(1);

    public final int value;

    EncryptionKeyType(int value) {
        this.value = value;
    }
}
