package br.com.ralvelio.p2.internal.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConversionHelper {

    /**
     * Lê o byte sem sinal, por exemplo 0xFF dá 255.
     */
    public static int byteToInt(byte value) {
        return value & 0xFF;
    }

    /**
     * Converte reais em centavos, arredondando a meia unidade para cima: 12.345 dá 1235.
     */
    public static long currencyAmountToLong(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue();
    }
}
