/*
 * Owns the SDK's SQLite database file and creates its seven tables the first time the file is
 * opened. The other data-access helpers get the one shared instance through getInstance and do
 * their reads and writes through it. replaceRows is the shared way to overwrite a whole table: it
 * serves single-row tables such as session and last_transaction, and tables reloaded as a whole
 * such as product_parameters and encryption_key. Table and column names appear here and again as
 * string literals in those helpers, so a rename has to be made in both places.
 */
package br.com.ralvelio.p2.internal.dataaccess.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Banco SQLite do SDK: sessão, última transação, NSU e as tabelas recebidas no logon.
 */
public class RalvelioDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ralvelio_p2_sdk.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file; raising it makes
     * existing databases go through onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cached instance; it is read and replaced only inside the synchronized getInstance.
     */
    private static RalvelioDbHelper instance;

    /**
     * The application context this instance was built with, compared in getInstance to decide
     * whether the instance can be reused.
     */
    private final Context context;

    private RalvelioDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Uma instância por aplicação.
     */
    public static synchronized RalvelioDbHelper getInstance(Context context) {
        // Storing the application context instead of the caller's context keeps the singleton from
        // holding on to a short-lived Activity or Service.
        Context appContext = context.getApplicationContext();
        // The cached instance is reused only when it was built from the same application context
        // object; any other context replaces it.
        if (instance == null || instance.context != appContext) {
            instance = new RalvelioDbHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so changes to these
        // statements do not reach devices that already have the file.
        db.execSQL("CREATE TABLE session (id INTEGER PRIMARY KEY, merchant_id INTEGER, channel_id INTEGER, "
                + "acquirer_merchant_id TEXT, acquirer_terminal_id TEXT, acquirer_id INTEGER, acquirer_master_key_index INTEGER, "
                + "merchant_name TEXT, cpf_cnpj TEXT, address TEXT, city TEXT, merchant_category_code TEXT, "
                + "country_initials TEXT, currency_code TEXT)");
        db.execSQL("CREATE TABLE last_transaction (id INTEGER PRIMARY KEY, nsu_terminal INTEGER, terminal_timestamp INTEGER, "
                + "amount INTEGER, capture_type INTEGER, payment_method INTEGER, status INTEGER, nsu_acquirer TEXT, "
                + "authorization_code TEXT, nsu_host INTEGER, nsu_host_cancellation INTEGER, host_timestamp INTEGER, "
                + "host_timestamp_cancellation INTEGER, brand INTEGER, nsu_ralvelio INTEGER)");
        db.execSQL("CREATE TABLE nsu_transaction (id INTEGER PRIMARY KEY, nsu_transaction INTEGER)");
        // Has no primary key, so duplicate or overlapping BIN ranges can be stored side by side.
        db.execSQL("CREATE TABLE bin_product (bin_start INTEGER, bin_end INTEGER, brand INTEGER, product_codes TEXT, categories TEXT)");
        db.execSQL("CREATE TABLE product_parameters (product_code INTEGER PRIMARY KEY, data BLOB)");
        db.execSQL("CREATE TABLE aid_table_complement (table_index INTEGER PRIMARY KEY, contactless_terminal_capabilities TEXT, "
                + "contactless_additional_terminal_capabilities TEXT, contactless_mobile_transaction_limit TEXT, "
                + "support_cardholder_device_verification TEXT, max_target_percentage TEXT, target_percentage TEXT, threshold_value TEXT)");
        // Has no uniqueness constraint either, so the same type, acquirer, algorithm and index can
        // appear more than once; EncryptionKeyHelper returns the first match.
        db.execSQL("CREATE TABLE encryption_key (type INTEGER, acquirer_index INTEGER, algorithm INTEGER, key_index INTEGER, key TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Troca todas as linhas da tabela pelas informadas, numa única transação.
     */
    public void replaceRows(String table, List<ContentValues> rows) {
        // getWritableDatabase opens the database, and creates it when needed, before the
        // transaction begins.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deletes every row first. With an empty rows list the table just ends up empty, which
            // SessionDbHelper.save(null) relies on.
            db.delete(table, null, null);
            for (ContentValues row : rows) {
                // If any insert throws, setTransactionSuccessful is skipped and endTransaction
                // rolls back the delete and the earlier inserts, so the table keeps its old
                // contents.
                db.insertOrThrow(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
