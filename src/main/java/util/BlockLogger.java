/*
 * Writes a titled block of three values to the Android debug log between separator lines, through
 * a lazily created shared instance.
 */
package util;

import android.util.Log;

public class BlockLogger {

    public static BlockLogger instance;

    public static BlockLogger getInstance() {
        if(instance == null){
            instance = new BlockLogger();
        }
        return instance;
    }

    /**
     * Each value is wrapped in braces, so null shows as {null} and an empty string as {}.
     */
    public void logBlock(String title, String str1, String str2){
        Log.d("Acme LIB", "===============================================");
        Log.d("Acme LIB", "{"+title+"}" );
        Log.d("Acme LIB", "{"+str1+"}" );
        Log.d("Acme LIB", "{"+str2+"}" );
        Log.d("Acme LIB", "===============================================");
    }
}
