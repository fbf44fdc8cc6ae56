/*
 * Thin wrappers over android.util.Log that prefix each tag with PrinterSdk-, so tag "a" logs as
 * PrinterSdk-a.
 */
package app.printer.text;

import android.util.Log;

public class PrinterLog {
    public static void logInfo(String tag, String message) {
        Log.i("PrinterSdk-" + tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e("PrinterSdk-" + tag, message);
    }
}
