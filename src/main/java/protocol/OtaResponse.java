package protocol;

import support.bluetooth.HexUtils;

/**
 * A reply of the device being upgraded. It echoes the request ("ba10" protocol version, "ba11"
 * buck size, "ba15" start, "ba16" data, "ba18" end), then gives a result code ("00" done) and the
 * request's data, numbers low byte first: ba10 the protocol version (1 byte); ba11 the buck size
 * and the longest packet (2 bytes each); ba15 the flash mode (1); ba16 the packet id (2); ba18 the
 * flash mode (1), the length (4) and the checksum (4) the device received.
 */
public class OtaResponse {

    public boolean isSuccessful;
    public String rcvOtaFlag;
    public String resultCode;
    public String resultCodeMean;
    public int protocolVerCode;
    public int buckSize;
    public int packetMaxLen;
    public String updateFlashMode;
    public long upgradeFlashLength;
    public long upgradeFlashCheckSum;

    /** The reply in the data, or null when it is no OTA reply. */
    public static OtaResponse parse(byte[] data) {
        if (data == null || data.length < 3 || (data[0] & 0xFF) != 0xBA) return null;
        OtaResponse r = new OtaResponse();
        r.rcvOtaFlag = HexUtils.bytesToHexString(new byte[]{data[0], data[1]}).toLowerCase();
        r.resultCode = HexUtils.intToHex(data[2] & 0xFF, 1);
        r.isSuccessful = r.resultCode.equals("00");
        r.resultCodeMean = r.isSuccessful ? "success" : "fail";
        switch (r.rcvOtaFlag) {
            case "ba10":
                r.protocolVerCode = (int) HexUtils.readLong(data, 3, 1);
                break;
            case "ba11":
                r.buckSize = (int) HexUtils.readLong(data, 3, 2);
                r.packetMaxLen = (int) HexUtils.readLong(data, 5, 2);
                break;
            case "ba15":
            case "ba18":
                r.updateFlashMode = data.length > 3 ? HexUtils.intToHex(data[3] & 0xFF, 1) : null;
                r.upgradeFlashLength = HexUtils.readLong(data, 4, 4);
                r.upgradeFlashCheckSum = HexUtils.readLong(data, 8, 4);
                break;
            default:
                break;
        }
        return r;
    }

    /** The message GenOtaManager handles for this reply, or -1. */
    public int messageCode() {
        switch (rcvOtaFlag) {
            case "ba10": return 513;
            case "ba11": return 514;
            case "ba15": return 520;
            case "ba16": return 521;
            case "ba18": return 528;
            default: return -1;
        }
    }

    public String describe() {
        return "rcvOtaFlag=" + rcvOtaFlag + ", resultCode=" + resultCode + " (" + resultCodeMean + ")";
    }

    @Override
    public String toString() {
        return "OtaResponse{" + describe() + ", protocolVerCode=" + protocolVerCode + ", buckSize=" + buckSize
                + ", packetMaxLen=" + packetMaxLen + ", updateFlashMode=" + updateFlashMode + ", upgradeFlashLength="
                + upgradeFlashLength + ", upgradeFlashCheckSum=" + upgradeFlashCheckSum + '}';
    }
}
