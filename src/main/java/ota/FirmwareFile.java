package ota;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A firmware file of hex text lines (upgrade mode 1): the code runs from startLine to endLine of
 * filePath.
 */
public class FirmwareFile {

    public String filePath;
    public long startLine;
    public long endLine;

    /** Logs at level 0 debug, 1 warning, 2 error. */
    public static void log(String message, int level) {
        if (level == 2) Log.e("_2GenOtaFile", message);
        else if (level == 1) Log.w("_2GenOtaFile", message);
        else Log.d("_2GenOtaFile", message);
    }

    /**
     * The code lines from startLine to endLine, joined and cut into packets of packetMaxLen - 5
     * bytes, a buck of buckSize bytes ending a packet early, as hex by packet number; null when
     * the file cannot be read.
     */
    public static Map<Integer, String> getUpgradeDataMap(String path, long startLine, long endLine, int buckSize, int packetMaxLen) {
        StringBuilder code = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            for (long n = 1; (line = reader.readLine()) != null && n <= endLine; n++)
                if (n >= startLine) code.append(line.trim());
        } catch (IOException e) {
            log("getUpgradeDataMap()-->" + e.getMessage(), 2);
            return null;
        }
        Map<Integer, String> packets = new HashMap<>();
        int chunk = (packetMaxLen - 5) * 2;
        int buck = buckSize * 2;
        for (int start = 0; start < code.length(); start += buck) {
            int buckEnd = Math.min(code.length(), start + buck);
            for (int at = start; at < buckEnd; at += chunk)
                packets.put(packets.size(), code.substring(at, Math.min(buckEnd, at + chunk)));
        }
        return packets;
    }
}
