package protocol;

import support.bluetooth.HexUtils;

/**
 * Builds the OTA data request: "ba16", the packet id (2 bytes, low byte first), the payload length
 * (1 byte) and the payload.
 */
public class PacketBuilder {

    public static byte[] buildDataPacket(int packetId, String hexData) {
        String id = HexUtils.intToHex(packetId, 2);
        String length = HexUtils.intToHex(hexData.length() / 2, 1);
        return HexUtils.hexToBytes("ba16" + id.substring(2, 4) + id.substring(0, 2) + length + hexData);
    }
}
