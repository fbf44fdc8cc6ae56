package br.com.ralvelio.p2.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formatação de valores monetários, sem o símbolo da moeda.
 */
public class Currency {

    public static final Locale BRAZILIAN_REAL = new Locale("pt", "BR");

    /**
     * Formata o valor com separador de milhar e duas casas, por exemplo 1234.5 dá "1.234,50".
     */
    public static String maskCurrency(double value, Locale locale) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(locale)).format(value);
    }
}
