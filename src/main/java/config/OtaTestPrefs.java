/*
 * Holds the app-private SharedPreferences store "_2_gen_ota_test", opened once when built from a
 * Context.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

public class OtaTestPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public OtaTestPrefs(Context context) {
        prefs = context.getSharedPreferences("_2_gen_ota_test",
                Context.MODE_PRIVATE);
    }

}
