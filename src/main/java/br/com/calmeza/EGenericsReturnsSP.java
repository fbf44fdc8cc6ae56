package br.com.calmeza;

/**
 * Return codes shared by all modules; failures are negative, as in ESysReturnsSP.
 */
public enum EGenericsReturnsSP {
    GENERIC_ERROR(-99),
    ;

    private final int code;

    EGenericsReturnsSP(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
