/*
 * Keeps the terminal's current NSU counter in the nsu_transaction table, where each row is keyed
 * by an id that the caller supplies. selectCurrentNsuTransaction returns the row with the lowest
 * id, or null when the table is empty. insert creates a row and update rewrites the counter of the
 * row with the entity's id, so a caller inserts once, when select returns null, and updates from
 * then on.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.internal.dataaccess.entities.NsuTransactionEntity;

/**
 * Acesso ao NSU corrente do terminal.
 */
public class NsuTransactionDbHelper {

    private RalvelioDbHelper dbHelper;

    public NsuTransactionDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    public NsuTransactionEntity selectCurrentNsuTransaction() {
        // Ordering by id ascending makes the first row the one with the lowest id whenever more
        // than one row exists.
        Cursor cursor = dbHelper.getReadableDatabase().query("nsu_transaction", null, null, null, null, null, "id");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            NsuTransactionEntity entity = new NsuTransactionEntity();
            entity.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            entity.setNsuTransaction(cursor.getInt(cursor.getColumnIndexOrThrow("nsu_transaction")));
            return entity;
        } finally {
            cursor.close();
        }
    }

    public void insert(NsuTransactionEntity entity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("nsu_transaction", entity.getNsuTransaction());
        // insertOrThrow raises SQLException when a row with this id already exists, because id is
        // the primary key.
        dbHelper.getWritableDatabase().insertOrThrow("nsu_transaction", null, values);
    }

    public void update(NsuTransactionEntity entity) throws Exception {
        ContentValues values = new ContentValues();
        values.put("nsu_transaction", entity.getNsuTransaction());
        // If no row has this id, nothing is written and no error is raised, because the count of
        // affected rows is not checked.
        dbHelper.getWritableDatabase().update("nsu_transaction", values, "id = ?", new String[]{String.valueOf(entity.getId())});
    }
}
