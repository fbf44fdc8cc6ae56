package br.com.ralvelio.p2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Utilitários de data.
 */
public class DateUtilities {

    private static final String LITERAL_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Converte um timestamp yyyyMMddHHmmss em texto dd/MM/yyyy HH:mm:ss. Um valor inválido é
     * devolvido como está.
     */
    public static String buildLiteralRepresentation(long timestamp) {
        try {
            return buildLiteralRepresentation(new SimpleDateFormat("yyyyMMddHHmmss").parse(String.valueOf(timestamp)));
        } catch (ParseException e) {
            return String.valueOf(timestamp);
        }
    }

    public static String buildLiteralRepresentation(Date date) {
        return new SimpleDateFormat(LITERAL_FORMAT).format(date);
    }

    /**
     * Diferença entre duas datas na unidade informada.
     */
    public static long getDateDiff(Date start, Date end, TimeUnit timeUnit) {
        return timeUnit.convert(end.getTime() - start.getTime(), TimeUnit.MILLISECONDS);
    }
}
