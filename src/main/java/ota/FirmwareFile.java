package ota;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Firmware given as a text file of hex data, one record per line; the code runs from startLine to
 * endLine (1-based). Its data is cut into packets like a bin file (ota2.FirmwareLoader): at most
 * packetMaxLen - 5 bytes each, the last packet of every buck carrying the buck's remainder.
 */
public class FirmwareFile {
    public String filePath;
    public long startLine;
    public long endLine;

    public static void log(String msg, int level) {
        if (level == 2) Log.e("_2GenOtaFirmware", msg);
        else Log.d("_2GenOtaFirmware", msg);
    }

    /**
     * Packets by index from 0, as hex; null when the file cannot be read.
     */
    public static Map<Integer, String> getUpgradeDataMap(String path, long startLine, long endLine, int buckSize, int packetMaxLen) {
        StringBuilder data = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            long lineNum = 0;
            while ((line = reader.readLine()) != null && ++lineNum <= endLine) {
                if (lineNum >= startLine) data.append(line.trim());
            }
        } catch (IOException e) {
            log("getUpgradeDataMap()--> " + e.getMessage(), 2);
            return null;
        }
        int pack = packetMaxLen - 5;
        int remainder = buckSize % pack;
        int perBuck = buckSize / pack + (remainder > 0 ? 1 : 0);
        Map<Integer, String> packets = new HashMap<>();
        int at = 0;
        while (at < data.length()) {
            int size = remainder != 0 && (packets.size() + 1) % perBuck == 0 ? remainder : pack;
            int end = Math.min(data.length(), at + 2 * size);
            packets.put(packets.size(), data.substring(at, end));
            at = end;
        }
        return packets;
    }
}
