package br.com.ralvelio.p2.enums;

/**
 * Algoritmos de criptografia da biblioteca do terminal.
 */
public enum TerminalLibraryEncryptionType {
    TRIPLE_DES(1);

    public final int value;

    TerminalLibraryEncryptionType(int value) {
        this.value = value;
    }
}
