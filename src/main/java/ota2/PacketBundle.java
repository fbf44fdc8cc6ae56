/*
 * Result of FirmwareLoader.buildPackets: indexed chunks, byte count, byte-sum checksum.
 */
package ota2;

import java.util.Map;

public class PacketBundle {

    public Map<Integer, byte[]> packets;
    public long totalBytes;
    public long checksum;
}
