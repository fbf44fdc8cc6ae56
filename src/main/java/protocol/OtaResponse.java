package protocol;

import support.bluetooth.HexUtils;

/**
 * A reply of the base to an OTA request: AB, the request's command, a result code (00 is
 * success) and the command's data, numbers little-endian. 10: protocol version (1 byte);
 * 11: buck size and maximum packet length (2 bytes each); 15: flash mode (1 byte); 16, 17: none;
 * 18: flash mode, flashed length and checksum (1, 4 and 4 bytes). what is the GenOtaManager
 * message that handles it, 0 for a frame that is not a reply.
 */
public class OtaResponse {
    public int what;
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

    public static OtaResponse parse(byte[] data) {
        OtaResponse response = new OtaResponse();
        if (data == null || data.length < 3 || data[0] != (byte) 0xAB) return response;
        response.rcvOtaFlag = HexUtils.bytesToHexString(new byte[]{data[0], data[1]}).toLowerCase();
        response.resultCode = HexUtils.bytesToHexString(new byte[]{data[2]});
        response.isSuccessful = data[2] == 0;
        response.resultCodeMean = response.isSuccessful ? "success" : data[2] == 1 ? "checksum error" : data[2] == 2 ? "length error" : "refused";
        switch (data[1]) {
            case 0x10:
                response.what = 513;
                if (data.length > 3) response.protocolVerCode = data[3] & 0xFF;
                break;
            case 0x11:
                response.what = 514;
                if (data.length >= 5) response.buckSize = (int) HexUtils.readLong(data, 3, 2);
                if (data.length >= 7) response.packetMaxLen = (int) HexUtils.readLong(data, 5, 2);
                break;
            case 0x15:
                response.what = 520;
                if (data.length > 3) response.updateFlashMode = HexUtils.bytesToHexString(new byte[]{data[3]});
                break;
            case 0x16:
            case 0x17:
                response.what = 521;
                break;
            case 0x18:
                response.what = 528;
                if (data.length > 3) response.updateFlashMode = HexUtils.bytesToHexString(new byte[]{data[3]});
                if (data.length >= 8) response.upgradeFlashLength = HexUtils.readLong(data, 4, 4);
                if (data.length >= 12) response.upgradeFlashCheckSum = HexUtils.readLong(data, 8, 4);
                break;
        }
        return response;
    }

    public String describe() {
        return "ResResult{isSuccessful=" + isSuccessful + ", rcvOtaFlag='" + rcvOtaFlag + "', resultCode='" + resultCode
                + "', resultCodeMean='" + resultCodeMean + "', updateFlashMode='" + updateFlashMode + "'}";
    }

    @Override
    public String toString() {
        return describe();
    }
}
