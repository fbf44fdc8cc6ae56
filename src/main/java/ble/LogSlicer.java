/*
 * Debug-logs prefix plus payload, then returns the payload substring from start (inclusive) to end
 * (exclusive).
 */
package ble;

import android.util.Log;

public final class LogSlicer {
    public static String logAndSlice(String prefix, String payload, String tag, int start, int end) {
        Log.d(tag, prefix + payload);
        return payload.substring(start, end);
    }
}
