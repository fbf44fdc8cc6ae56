/*
 * Keeps the APN table in an in-memory SQLite database that is lost with the provider, and keeps
 * the preferred APN as one id in a field.
 */
package kozen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's telephony provider, the APN table: content://telephony/carriers
 * (insert, query, update, delete) and content://telephony/carriers/preferapn, whose update with
 * apn_id chooses the preferred APN and whose query gives that row. The table lives in memory.
 */
public class CarriersProvider extends ContentProvider {
    private SQLiteDatabase db;
    private long preferredId = -1;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT, mcc TEXT,"
                + " mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT, mmsproxy TEXT,"
                + " mmsport TEXT, mmsc TEXT, authtype INTEGER, type TEXT, protocol TEXT, roaming_protocol TEXT)");
        return true;
    }

    private boolean preferred(Uri uri) {
        return "preferapn".equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (preferred(uri))
            return db.query("carriers", projection, "_id = ?", new String[]{String.valueOf(preferredId)}, null, null, null);
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("carriers", null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!preferred(uri)) return db.update("carriers", values, selection, selectionArgs);
        Integer id = values.getAsInteger("apn_id");
        Cursor row = db.query("carriers", new String[]{"_id"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);
        boolean found = row.moveToFirst();
        row.close();
        if (!found) return 0;
        preferredId = id;
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Any row id at the end of the URI is ignored, unlike Android's provider, which deletes by
        // that id.
        return db.delete("carriers", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This returns the directory type for every URI, including preferapn, where Android's
        // provider gives the item type.
        return "vnd.android.cursor.dir/telephony-carrier";
    }
}
