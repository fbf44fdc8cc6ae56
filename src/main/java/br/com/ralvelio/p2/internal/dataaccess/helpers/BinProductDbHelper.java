/*
 * Looks up and stores BIN ranges in the bin_product table through RalvelioDbHelper. selectByBin
 * finds the range containing a given prefix, and replaceAll converts entities to ContentValues for
 * replaceRows.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acesso à tabela de BINs.
 */
public class BinProductDbHelper {

    private RalvelioDbHelper dbHelper;

    public BinProductDbHelper(Context context) {
        this.dbHelper = RalvelioDbHelper.getInstance(context);
    }

    /**
     * Retorna a faixa que contém o BIN (10 primeiros dígitos do cartão), ou null.
     */
    public BinProductEntity selectByBin(long bin) {
        // Keeps every range whose bounds include the BIN, inclusive at both ends, and sorts by
        // width ascending so the narrowest match comes first. With 4000001234, ranges 4000000000
        // to 4999999999 and 4000001000 to 4000001999 both match; the second has width 999 and is
        // returned.
        Cursor cursor = dbHelper.getReadableDatabase().query("bin_product", null, "bin_start <= ? AND bin_end >= ?",
                new String[]{String.valueOf(bin), String.valueOf(bin)}, null, null, "bin_end - bin_start");
        try {
            // Null when no range contains the BIN; two matches of equal width have no further
            // ordering, so which comes first is left to the database.
            if (!cursor.moveToFirst()) {
                return null;
            }
            BinProductEntity entity = new BinProductEntity();
            entity.setBinStart(cursor.getLong(cursor.getColumnIndexOrThrow("bin_start")));
            entity.setBinEnd(cursor.getLong(cursor.getColumnIndexOrThrow("bin_end")));
            // Brand comes back as the raw int column value, and product codes and categories as
            // the raw semicolon-separated Strings; no splitting happens here.
            entity.setBrand(cursor.getInt(cursor.getColumnIndexOrThrow("brand")));
            entity.setProductCodes(cursor.getString(cursor.getColumnIndexOrThrow("product_codes")));
            entity.setCategories(cursor.getString(cursor.getColumnIndexOrThrow("categories")));
            return entity;
        } finally {
            cursor.close();
        }
    }

    /**
     * Troca a tabela inteira pelas faixas informadas.
     */
    public void replaceAll(List<BinProductEntity> entities) {
        List<ContentValues> rows = new ArrayList<>();
        for (BinProductEntity entity : entities) {
            ContentValues values = new ContentValues();
            values.put("bin_start", entity.getBinStart());
            values.put("bin_end", entity.getBinEnd());
            values.put("brand", entity.getBrand());
            values.put("product_codes", entity.getProductCodes());
            values.put("categories", entity.getCategories());
            rows.add(values);
        }
        dbHelper.replaceRows("bin_product", rows);
    }
}
