package br.com.ralvelio.p2.internal.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {

    /**
     * Data e hora atuais no formato yyyyMMddHHmmss, como número.
     */
    public static long getCurrentTimestamp() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }
}
