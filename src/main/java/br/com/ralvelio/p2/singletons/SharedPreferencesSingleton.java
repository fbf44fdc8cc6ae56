/*
 * Reads, writes and removes string values in one app-private preferences file; the lazily created
 * singleton keeps no Context, so every call passes one to open the file.
 */
package br.com.ralvelio.p2.singletons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Acesso às SharedPreferences do SDK.
 */
public class SharedPreferencesSingleton {

    private static final String PREFERENCES_NAME = "ralvelio_p2_sdk";

    private static SharedPreferencesSingleton instance;

    private SharedPreferencesSingleton() {
    }

    public static synchronized SharedPreferencesSingleton getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesSingleton();
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key) {
        // Returns null when the key was never written or has been removed.
        return getPreferences(context).getString(key, null);
    }

    public void putString(Context context, String key, String value) {
        // apply() writes to disk in the background but updates memory at once, so a following
        // getString sees the value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
