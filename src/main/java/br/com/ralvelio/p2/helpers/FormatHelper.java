/*
 * Formats timestamps held as 14-digit longs in yyyyMMddHHmmss order, and amounts as Brazilian real
 * text. It also converts yyMMddHHmmss host timestamps into that long form. Every currency overload
 * ends in Currency.maskCurrency with BRAZILIAN_REAL, and only the "R$" variants add the symbol.
 */
package br.com.ralvelio.p2.helpers;

import br.com.ralvelio.p2.util.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatHelper {

    /**
     * Requires exactly 14 digits, so any other length returns null. Digits 0–3 are the year, 4–5
     * the month and 6–7 the day, rearranged as day/month/year.
     */
    public static String formatDateFromLong(long date) {
        String strDate = String.valueOf(date);

        if (strDate.length() != 14) {
            return null;
        }

        String year = strDate.substring(0, 4);
        String month = strDate.substring(4, 6);
        String day = strDate.substring(6, 8);

        return day + "/" + month + "/" + year;
    }

    /**
     * Uses the same 14-digit check as formatDateFromLong, then adds hour and minute from digits
     * 8–11. Seconds are dropped.
     */
    public static String formatDateTimeFromLong(long dateTime) {
        String strDate = String.valueOf(dateTime);

        if (strDate.length() != 14) {
            return null;
        }

        String year = strDate.substring(0, 4);
        String month = strDate.substring(4, 6);
        String day = strDate.substring(6, 8);

        String hour = strDate.substring(8, 10);
        String minute = strDate.substring(10, 12);

        return day + "/" + month + "/" + year + " " + hour + ":" + minute;
    }

    /**
     * Returns only hour:minute from digits 8–11, after the same 14-digit check.
     */
    public static String formatTimeFromLong(long dateTime) {
        String strDate = String.valueOf(dateTime);

        if (strDate.length() != 14) {
            return null;
        }

        String hour = strDate.substring(8, 10);
        String minute = strDate.substring(10, 12);

        return hour + ":" + minute;
    }

    public static String getBrazilianCurrencyFormat(double currency) {
        return "R$" + getBrazilianCurrencyFormatWithoutSymbol(currency);
    }

    public static String getBrazilianCurrencyFormat(long cents) {
        // Dividing by 100 at scale 2 is exact, so HALF_EVEN never actually rounds. For example,
        // 12345 cents becomes 123.45.
        return getBrazilianCurrencyFormat(new BigDecimal(cents).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN));
    }

    public static String getBrazilianCurrencyFormat(BigDecimal currency) {
        // The amount goes through doubleValue, so formatting works at double precision.
        return "R$" + getBrazilianCurrencyFormatWithoutSymbol(currency.doubleValue());
    }

    public static String getBrazilianCurrencyFormatWithoutSymbol(double currency) {
        return Currency.maskCurrency(currency, Currency.BRAZILIAN_REAL);
    }

    /**
     * SimpleDateFormat places the two-digit year within a window around the current time, then it
     * is rewritten with four digits as a long. An unparsable string prints the stack trace and
     * returns 0.
     */
    public static long getLongFromHostTimestampFormat(String date) {
        long result = 0;
        try {
            Date formattedDate = new SimpleDateFormat("yyMMddHHmmss").parse(date);

            result = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(formattedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

}
