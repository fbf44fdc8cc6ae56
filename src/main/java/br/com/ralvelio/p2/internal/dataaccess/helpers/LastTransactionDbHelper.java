/*
 * Reads and writes the last card transaction as one row of the last_transaction table, in the
 * shared database obtained from RalvelioDbHelper. selectLastTransaction copies the first row found
 * into a LastTransactionEntity column by column and turns the stored integer codes back into enums
 * through fromValue. update goes the other way: it turns the entity into ContentValues and passes
 * it to replaceRows, which deletes every row before inserting, so while only update writes the
 * table it holds at most one row. A null enum is stored as 0, so reading it back gives whatever
 * fromValue returns for 0.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;

import java.util.Collections;

/**
 * Acesso à última transação de cartão (um único registro).
 */
public class LastTransactionDbHelper {

    /**
     * Process-wide helper returned by getInstance, shared with the other data-access helpers.
     */
    private RalvelioDbHelper dbHelper;

    public LastTransactionDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    public LastTransactionEntity selectLastTransaction() {
        // There is no selection and no ordering, so if the table ever held several rows the row
        // picked would not be fixed; the single-row rule kept by update is what makes this query
        // enough.
        Cursor cursor = dbHelper.getReadableDatabase().query("last_transaction", null, null, null, null, null, null);
        try {
            // An empty table means no transaction has been saved yet, and the caller gets null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            LastTransactionEntity entity = new LastTransactionEntity();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so
            // any column renamed in RalvelioDbHelper.onCreate must also be renamed here and in
            // update.
            entity.setNsuTerminal(cursor.getInt(cursor.getColumnIndexOrThrow("nsu_terminal")));
            entity.setTerminalTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("terminal_timestamp")));
            entity.setAmount(cursor.getLong(cursor.getColumnIndexOrThrow("amount")));
            entity.setCaptureType(CaptureType.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("capture_type"))));
            entity.setPaymentMethod(PaymentMethod.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("payment_method"))));
            entity.setStatus(TransactionStatusInquiryResponse.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("status"))));
            entity.setNsuAcquirer(cursor.getString(cursor.getColumnIndexOrThrow("nsu_acquirer")));
            entity.setAuthorizationCode(cursor.getString(cursor.getColumnIndexOrThrow("authorization_code")));
            entity.setNsuHost(cursor.getLong(cursor.getColumnIndexOrThrow("nsu_host")));
            entity.setNsuHostCancellation(cursor.getLong(cursor.getColumnIndexOrThrow("nsu_host_cancellation")));
            entity.setHostTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("host_timestamp")));
            entity.setHostTimestampCancellation(cursor.getLong(cursor.getColumnIndexOrThrow("host_timestamp_cancellation")));
            entity.setBrand(Brand.fromValue(cursor.getInt(cursor.getColumnIndexOrThrow("brand"))));
            entity.setNsuRalvelio(cursor.getLong(cursor.getColumnIndexOrThrow("nsu_ralvelio")));
            return entity;
        } finally {
            // Runs on the null return, on the normal return and when a mapping call throws, so the
            // cursor is released on every path.
            cursor.close();
        }
    }

    /**
     * Grava a transação no lugar da anterior.
     */
    public void update(LastTransactionEntity entity) {
        // The id column is never set; SQLite fills an INTEGER PRIMARY KEY column by itself when a
        // row is inserted.
        ContentValues values = new ContentValues();
        values.put("nsu_terminal", entity.getNsuTerminal());
        values.put("terminal_timestamp", entity.getTerminalTimestamp());
        values.put("amount", entity.getAmount());
        // Stores the enum's numeric code, or 0 when the entity has no capture type; payment
        // method, status and brand below follow the same rule.
        values.put("capture_type", entity.getCaptureType() != null ? entity.getCaptureType().value : 0);
        values.put("payment_method", entity.getPaymentMethod() != null ? entity.getPaymentMethod().value : 0);
        values.put("status", entity.getStatus() != null ? entity.getStatus().value : 0);
        values.put("nsu_acquirer", entity.getNsuAcquirer());
        values.put("authorization_code", entity.getAuthorizationCode());
        values.put("nsu_host", entity.getNsuHost());
        values.put("nsu_host_cancellation", entity.getNsuHostCancellation());
        values.put("host_timestamp", entity.getHostTimestamp());
        values.put("host_timestamp_cancellation", entity.getHostTimestampCancellation());
        values.put("brand", entity.getBrand() != null ? entity.getBrand().value : 0);
        values.put("nsu_ralvelio", entity.getNsuRalvelio());
        // replaceRows deletes and inserts inside one transaction, so if the insert throws, the
        // delete is rolled back and the previous transaction stays stored.
        dbHelper.replaceRows("last_transaction", Collections.singletonList(values));
    }
}
