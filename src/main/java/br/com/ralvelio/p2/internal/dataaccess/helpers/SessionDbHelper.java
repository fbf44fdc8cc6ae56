/*
 * Stores the terminal session received at logon as one row of the session table. save always goes
 * through replaceRows, so after a save the table holds zero rows (null session) or exactly one.
 * selectSession maps the first row back into a SessionEntity, and returns null when the table is
 * empty. The id column is never written and is filled in by SQLite.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;

import java.util.Collections;

/**
 * Acesso à sessão do terminal (um único registro).
 */
public class SessionDbHelper {

    /**
     * Shared instance from RalvelioDbHelper.getInstance, also used by the other data-access
     * helpers.
     */
    private RalvelioDbHelper dbHelper;

    public SessionDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    /**
     * Retorna a sessão gravada, ou null quando o terminal não fez logon.
     */
    public SessionEntity selectSession() {
        // Reads without a filter or ordering, which works only because save keeps at most one row.
        Cursor cursor = dbHelper.getReadableDatabase().query("session", null, null, null, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SessionEntity session = new SessionEntity();
            // merchant_id is read as a long and channel_id as an int; SQLite INTEGER columns hold
            // up to 64 bits, so values larger than 32 bits survive only in the columns read with
            // getLong.
            session.setMerchantId(cursor.getLong(cursor.getColumnIndexOrThrow("merchant_id")));
            session.setChannelId(cursor.getInt(cursor.getColumnIndexOrThrow("channel_id")));
            session.setAcquirerMerchantId(cursor.getString(cursor.getColumnIndexOrThrow("acquirer_merchant_id")));
            session.setAcquirerTerminalId(cursor.getString(cursor.getColumnIndexOrThrow("acquirer_terminal_id")));
            session.setAcquirerId(cursor.getInt(cursor.getColumnIndexOrThrow("acquirer_id")));
            session.setAcquirerMasterKeyIndex(cursor.getInt(cursor.getColumnIndexOrThrow("acquirer_master_key_index")));
            session.setMerchantName(cursor.getString(cursor.getColumnIndexOrThrow("merchant_name")));
            session.setCpfCnpj(cursor.getString(cursor.getColumnIndexOrThrow("cpf_cnpj")));
            session.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("address")));
            session.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
            session.setMerchantCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow("merchant_category_code")));
            session.setCountryInitials(cursor.getString(cursor.getColumnIndexOrThrow("country_initials")));
            session.setCurrencyCode(cursor.getString(cursor.getColumnIndexOrThrow("currency_code")));
            return session;
        } finally {
            cursor.close();
        }
    }

    /**
     * Grava a sessão no lugar da anterior; null apaga a sessão.
     */
    public void save(SessionEntity session) {
        // A null session clears the table through replaceRows with an empty list, so the delete
        // runs inside the same kind of transaction as a normal save.
        if (session == null) {
            dbHelper.replaceRows("session", Collections.<ContentValues>emptyList());
            return;
        }
        // No id is put, so SQLite assigns one on insert.
        ContentValues values = new ContentValues();
        values.put("merchant_id", session.getMerchantId());
        values.put("channel_id", session.getChannelId());
        values.put("acquirer_merchant_id", session.getAcquirerMerchantId());
        values.put("acquirer_terminal_id", session.getAcquirerTerminalId());
        values.put("acquirer_id", session.getAcquirerId());
        values.put("acquirer_master_key_index", session.getAcquirerMasterKeyIndex());
        values.put("merchant_name", session.getMerchantName());
        values.put("cpf_cnpj", session.getCpfCnpj());
        values.put("address", session.getAddress());
        values.put("city", session.getCity());
        values.put("merchant_category_code", session.getMerchantCategoryCode());
        values.put("country_initials", session.getCountryInitials());
        values.put("currency_code", session.getCurrencyCode());
        // The old session is replaced in one transaction; if the insert fails, the previous
        // session stays stored.
        dbHelper.replaceRows("session", Collections.singletonList(values));
    }
}
