package br.com.ralvelio.p2.enums;

/**
 * Posições físicas das chaves DUKPT dos adquirentes.
 */
public enum TerminalAcquirerDukptKeyPhysicalId {
    ADIQ_PRODUCTION(21),
    ADIQ_TEST(39),
    STONE(1),
    RALVELIO(47);

    public final int value;

    TerminalAcquirerDukptKeyPhysicalId(int value) {
        this.value = value;
    }
}
