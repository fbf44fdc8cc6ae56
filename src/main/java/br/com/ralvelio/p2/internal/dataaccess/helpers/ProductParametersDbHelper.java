package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acesso aos parâmetros de produto, guardados como o registro de 18 bytes recebido no logon
 * (lido por ProductParametersHelper).
 */
public class ProductParametersDbHelper {

    private static final int RECORD_LENGTH = 18;

    private RalvelioDbHelper dbHelper;

    public ProductParametersDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    /**
     * Retorna o registro do produto, ou null.
     */
    public byte[] selectByProductCode(int productCode) {
        Cursor cursor = dbHelper.getReadableDatabase().query("product_parameters", new String[]{"data"}, "product_code = ?",
                new String[]{String.valueOf(productCode)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Troca a tabela pelos registros recebidos, em sequência; o código do produto são os dois
     * primeiros bytes de cada registro (little-endian).
     */
    public void replaceAll(byte[] records) {
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; records != null && i + RECORD_LENGTH <= records.length; i += RECORD_LENGTH) {
            ContentValues values = new ContentValues();
            values.put("product_code", (records[i] & 0xFF) | ((records[i + 1] & 0xFF) << 8));
            values.put("data", Arrays.copyOfRange(records, i, i + RECORD_LENGTH));
            rows.add(values);
        }
        dbHelper.replaceRows("product_parameters", rows);
    }
}
