package br.com.ralvelio.p2.helpers;

/**
 * Utilities for printer error descriptions
 */
public class PrinterErrorDescriptionHelper {

    /**
     * Returns a human-readable error description for each
     * Sunmi library error code
     *
     * @param result The Sunmi library error code
     * @return The human-readable error description, in upper case
     */
    public static String printerStatusErrorCodeToString(int result) {
        String str;

        // Codes -2 to -5 have specific texts. Any other code, including 0 and -1, gets the generic
        // text.
        switch (result) {
            case -5:
                str = "Impressora sobrecarregada";
                break;

            case -4:
                str = "Impressora não detectada";
                break;

            case -3:
                str = "Bateria com pouca carga";
                break;

            case -2:
                str = "Impressora sem papel";
                break;

            default:
                str = "Problema no funcionamento da impressora";
                break;
        }

        // For example, -2 yields "FALHA NA IMPRESSÃO\nIMPRESSORA SEM PAPEL. (ERRO -2)".
        return ("Falha na impressão\n" + str + ". (Erro " + result + ")").toUpperCase();
    }

}
