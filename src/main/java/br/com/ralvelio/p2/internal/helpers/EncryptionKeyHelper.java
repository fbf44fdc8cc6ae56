/*
 * Stores the encryption keys received at logon in the encryption_key table and looks them up.
 * replaceAll parses semicolon-separated text rows into columns and swaps the whole table through
 * replaceRows. getByTypeAndIndex matches all four numeric columns, built from the enum codes and
 * the key index, and returns the key text of a matching row.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.EncryptionKeyType;
import br.com.ralvelio.p2.enums.TerminalLibraryEncryptionType;
import br.com.ralvelio.p2.internal.dataaccess.helpers.RalvelioDbHelper;
import br.com.ralvelio.p2.internal.models.EncryptionKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Chaves de criptografia recebidas no logon.
 */
public class EncryptionKeyHelper {

    /**
     * Retorna a chave do tipo, adquirente, algoritmo e índice informados, ou null.
     */
    public static EncryptionKey getByTypeAndIndex(Context context, EncryptionKeyType type, AcquirerLogicalIndex acquirer,
                                                  TerminalLibraryEncryptionType algorithm, int keyIndex) {
        // Without all three enums no numeric code can be built for the query, so the lookup
        // returns null without touching the database.
        if (type == null || acquirer == null || algorithm == null) {
            return null;
        }
        // The codes are bound as strings, but the columns are declared INTEGER, so SQLite converts
        // the bound text to a number before comparing, and "3" matches a stored 3.
        Cursor cursor = RalvelioDbHelper.getInstance(context).getReadableDatabase().query("encryption_key", new String[]{"key"},
                "type = ? AND acquirer_index = ? AND algorithm = ? AND key_index = ?",
                new String[]{String.valueOf(type.value), String.valueOf(acquirer.value), String.valueOf(algorithm.value), String.valueOf(keyIndex)},
                null, null, null);
        try {
            // No matching row gives null; if duplicates exist, the row returned is the first the
            // cursor yields.
            if (!cursor.moveToFirst()) {
                return null;
            }
            EncryptionKey encryptionKey = new EncryptionKey();
            encryptionKey.setKey(cursor.getString(0));
            return encryptionKey;
        } finally {
            cursor.close();
        }
    }

    /**
     * Troca as chaves pelas linhas "tipo;adquirente;algoritmo;índice;chave".
     */
    public static void replaceAll(Context context, List<String> rows) {
        List<ContentValues> values = new ArrayList<>();
        for (String row : rows) {
            // For example, "1;2;3;4;ABCD" gives type 1, acquirer 2, algorithm 3, index 4 and key
            // "ABCD". A row such as "1;2;3;4;" splits into only four fields because trailing empty
            // strings are dropped, so fields[4] throws ArrayIndexOutOfBoundsException.
            String[] fields = row.split(";");
            ContentValues value = new ContentValues();
            // A non-numeric field throws NumberFormatException. Any exception in this loop happens
            // before replaceRows, so the stored keys stay unchanged.
            value.put("type", Integer.parseInt(fields[0]));
            value.put("acquirer_index", Integer.parseInt(fields[1]));
            value.put("algorithm", Integer.parseInt(fields[2]));
            value.put("key_index", Integer.parseInt(fields[3]));
            value.put("key", fields[4]);
            values.add(value);
        }
        // Every parsed row replaces the previous keys in one transaction; an empty list clears the
        // table.
        RalvelioDbHelper.getInstance(context).replaceRows("encryption_key", values);
    }
}
