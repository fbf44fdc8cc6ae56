package br.com.ralvelio.p2.internal.models;

/**
 * Chave de criptografia de dados do cartão.
 */
public class EncryptionKey {

    /**
     * Chave (hexadecimal).
     */
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
