package br.com.ralvelio.p2.internal.helpers;

public class ValidationHelper {

    /**
     * Indica se o texto tem só dígitos (e ao menos um).
     */
    public static boolean isNumeric(String value) {
        return value != null && value.matches("\\d+");
    }
}
