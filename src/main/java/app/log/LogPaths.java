package app.log;

import android.os.Environment;

import java.io.File;

/**
 * Folder of the log files (base firmware upgrades); file names are appended to it as they are.
 */
public class LogPaths {
    public static String logDir = Environment.getExternalStorageDirectory() + File.separator + "OtaLog" + File.separator;
}
