/*
 * Reads a firmware binary byte by byte and splits it into numbered packets for transfer. It
 * returns them in a PacketBundle with the byte count and a checksum. Each packet holds pack - 5
 * data bytes, and packets are grouped into buckets of buckSize bytes, so the packet that closes
 * each bucket may hold only the leftover bytes. The map is keyed 0..n-1 in file order, and the
 * later loops only log bucket and total sizes. A missing file or a read failure yields null.
 */
package ota2;

import android.util.Log;

import support.bluetooth.HexUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirmwareLoader {

    public static PacketBundle buildPackets(String binPath, int buckSize, int pack) {
        File binFile = new File(binPath);
        if (!binFile.exists()) {
            return null;
        }

        PacketBundle bundle = new PacketBundle();
        // pack must exceed 5; a pack of 5 throws ArithmeticException here, before the try. E.g.
        // buckSize 250, pack 105: 100-byte chunks, remainder 50, perBuck 3.
        int remainder = buckSize % (pack - 5);
        // Rounds up to count the packets per bucket. With remainder 0, e.g. buckSize 200 and pack
        // 105, it gives 2 full packets.
        int perBuck = buckSize / (pack - 5) + (remainder > 0 ? 1 : 0);
        Log.d("_2GenOtaBinFlash", "perBuckPackNum = " + perBuck + ",tackSurplus:" + remainder);

        int packetCount = 0;
        ArrayList<Integer> bytes = new ArrayList<>();
        Map<Integer, byte[]> sendDataMap = new HashMap<>();
        FileInputStream inputStream = null;
        long total = 0L;
        long checkSum = 0L;
        try {
            inputStream = new FileInputStream(binFile);
            int byte_;
            int i = 0;
            byte[] packet = null;
            // read() returns 0..255, so checkSum is a plain sum of unsigned byte values kept in a
            // long.
            while ((byte_ = inputStream.read()) != -1) {
                total += 1;
                checkSum += byte_;
                // the last packet of each bucket carries the remainder
                int pkgSize = (remainder != 0) && (((packetCount + 1) % perBuck) == 0) ? remainder : pack - 5;
                // The size is fixed when a packet starts. packetCount changes only when a packet
                // completes, so pkgSize stays the same until then. Example: packetCount 2 with
                // perBuck 3 gives (3 % 3) == 0, so that packet is a 50-byte packet.
                if (packet == null) {
                    packet = new byte[pkgSize];
                }
                packet[i] = (byte) byte_;
                // This list only supplies the length for the log and is cleared after each packet.
                bytes.add(byte_);
                i++;
                if (i >= pkgSize) {
                    Log.d("_2GenOtaBinFlash", "第" + packetCount + "包数据，长度 = " + bytes.size() + ",内容 = " + HexUtils.bytesToHexString(packet));
                    sendDataMap.put(packetCount++, packet);
                    bytes.clear();
                    i = 0;
                    packet = null;
                }
            }

            // A partial final packet is trimmed. For example, a 260-byte file with sizes
            // 100/100/50 leaves a 100-byte array holding 10 bytes, which is cut to 10.
            if (i > 0) {
                int size = packet.length;
                if (size != i) {
                    packet = Arrays.copyOf(packet, i);
                }
                Log.d("_2GenOtaBinFlash", "第" + packetCount + "包数据，长度 = " + bytes.size() + ",内容 = " + Arrays.toString(packet));
                sendDataMap.put(packetCount++, packet);
                bytes.clear();
            }

            Log.d("_2GenOtaBinFlash", "packetNum = " + packetCount);

            int buck = 0;
            int dataNum = 0;
            // HashMap iteration order is not specified, so these sums only feed the logs. The
            // running bucket size resets at each bucket end and at the last key, and dataNum
            // should equal total.
            Iterator<Integer> iterator = sendDataMap.keySet().iterator();
            while (iterator.hasNext()) {
                int count = iterator.next();
                byte[] data = sendDataMap.get(count);
                buck += data.length;
                // With buckSize 0, perBuck is 0 and this modulo throws ArithmeticException for a
                // non-empty file; the catch below turns that into null.
                if (((count + 1) % perBuck) == 0) {
                    Log.d("_2GenOtaBinFlash",count + "：buck = " + buck);
                    buck = 0;
                }
                if ((count + 1) == sendDataMap.size()) {
                    Log.d("_2GenOtaBinFlash",count + "：buck = " + buck);
                    buck = 0;
                }
                dataNum += data.length;
            }
            Log.d("_2GenOtaBinFlash", "dataNum = " + dataNum);
            inputStream.close();
            // Setting the stream to null keeps the finally block from closing it a second time.
            inputStream = null;
            int finalBuck = 0;
            // Direct lookup by j works because keys were assigned 0..size-1 in order.
            for (int j = 0; j < sendDataMap.size(); j++) {
                finalBuck += sendDataMap.get(j).length;
            }
            Log.d("_2GenOtaBinFlash", "finalTotal = " + finalBuck);
            Log.d("_2GenOtaBinFlash", "sendDataMap.size() = " + sendDataMap.size() + ", total = " + total + ", checkSum = " + checkSum);
            bundle.packets = sendDataMap;
            bundle.totalBytes = total;
            bundle.checksum = checkSum;
            return bundle;
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException io) {
                    io.printStackTrace();
                }
            }
        }
    }
}
