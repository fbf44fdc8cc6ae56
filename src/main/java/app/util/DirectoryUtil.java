package app.util;

import java.io.File;

public class DirectoryUtil {
    /**
     * True when the folder exists or was made; a null folder gives false.
     */
    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }
}
