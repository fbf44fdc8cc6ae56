package br.com.brariren.util;

import java.lang.reflect.Method;

/**
 * Reads and writes the terminal's system properties (persist.sys.printer.type, ...) through
 * android.os.SystemProperties, which apps reach only by reflection. A property that cannot be read
 * gives the default.
 */
public class MatrizProperty {

    public static String getProperty(String key, String defaultValue) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void setProperty(String key, String value) {
        try {
            Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
