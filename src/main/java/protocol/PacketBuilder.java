package protocol;

import support.bluetooth.HexUtils;

public class PacketBuilder {
    /**
     * The last packet of a buck, which the base acknowledges: BA 17, the packet id (2 bytes,
     * little-endian), the data length (1 byte) and the data, given as hex.
     */
    public static byte[] buildDataPacket(int packetId, String dataHex) {
        String id = HexUtils.intToHex(packetId, 2);
        return HexUtils.hexToBytes("ba17" + id.substring(2, 4) + id.substring(0, 2)
                + HexUtils.intToHex(dataHex.length() / 2, 1) + dataHex);
    }
}
