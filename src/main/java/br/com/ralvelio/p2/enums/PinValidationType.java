package br.com.ralvelio.p2.enums;

/**
 * Tipos de validação da senha do portador.
 */
public enum PinValidationType {
    PIN_NOT_CAPTURED(0),
    OFFLINE_VALIDATION(1),
    ONLINE_VALIDATION(2),
    NO_CVM(3);

    public final int value;

    PinValidationType(int value) {
        this.value = value;
    }
}
