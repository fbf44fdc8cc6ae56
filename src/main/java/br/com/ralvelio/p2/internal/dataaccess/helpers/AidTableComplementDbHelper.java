/*
 * Reads and writes contactless AID complement rows in the aid_table_complement table through
 * RalvelioDbHelper. selectByTableIndex turns one row into an AidTableComplementEntity, and
 * replaceAll turns a list of entities into ContentValues and hands them to replaceRows in one
 * call; both use the same column names, so a column renamed in one method must be renamed in the
 * other.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acesso aos complementos da tabela de AID.
 */
public class AidTableComplementDbHelper {

    private RalvelioDbHelper dbHelper;

    /**
     * The database helper comes from RalvelioDbHelper.getInstance; the Context is only passed
     * through to it.
     */
    public AidTableComplementDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    public AidTableComplementEntity selectByTableIndex(int tableIndex) {
        // Binds the index as a String argument instead of concatenating it into the SQL; all
        // columns are selected.
        Cursor cursor = dbHelper.getReadableDatabase().query("aid_table_complement", null, "table_index = ?",
                new String[]{String.valueOf(tableIndex)}, null, null, null);
        try {
            // No matching row gives null; if several rows share the index, only the first the
            // cursor returns is used.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AidTableComplementEntity entity = new AidTableComplementEntity();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // schema mismatch fails loudly instead of returning partial data.
            entity.setTableIndex(cursor.getInt(cursor.getColumnIndexOrThrow("table_index")));
            entity.setContactlessTerminalCapabilities(cursor.getString(cursor.getColumnIndexOrThrow("contactless_terminal_capabilities")));
            entity.setContactlessAdditionalTerminalCapabilities(cursor.getString(cursor.getColumnIndexOrThrow("contactless_additional_terminal_capabilities")));
            entity.setContactlessMobileTransactionLimit(cursor.getString(cursor.getColumnIndexOrThrow("contactless_mobile_transaction_limit")));
            entity.setSupportCardholderDeviceVerification(cursor.getString(cursor.getColumnIndexOrThrow("support_cardholder_device_verification")));
            entity.setMaxTargetPercentage(cursor.getString(cursor.getColumnIndexOrThrow("max_target_percentage")));
            entity.setTargetPercentage(cursor.getString(cursor.getColumnIndexOrThrow("target_percentage")));
            entity.setThresholdValue(cursor.getString(cursor.getColumnIndexOrThrow("threshold_value")));
            return entity;
        } finally {
            // Runs on every exit, including the early null return and any exception, so the cursor
            // is never left open.
            cursor.close();
        }
    }

    public void replaceAll(List<AidTableComplementEntity> entities) {
        List<ContentValues> rows = new ArrayList<>();
        for (AidTableComplementEntity entity : entities) {
            ContentValues values = new ContentValues();
            values.put("table_index", entity.getTableIndex());
            values.put("contactless_terminal_capabilities", entity.getContactlessTerminalCapabilities());
            values.put("contactless_additional_terminal_capabilities", entity.getContactlessAdditionalTerminalCapabilities());
            values.put("contactless_mobile_transaction_limit", entity.getContactlessMobileTransactionLimit());
            values.put("support_cardholder_device_verification", entity.getSupportCardholderDeviceVerification());
            values.put("max_target_percentage", entity.getMaxTargetPercentage());
            values.put("target_percentage", entity.getTargetPercentage());
            values.put("threshold_value", entity.getThresholdValue());
            rows.add(values);
        }
        // An empty list passes an empty row list; what that does to the table depends on
        // replaceRows.
        dbHelper.replaceRows("aid_table_complement", rows);
    }
}
