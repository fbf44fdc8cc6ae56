package br.com.ralvelio.p2.helpers;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Utilities for processing responses
 */
public class ResponseCodeConversionHelper {

    /**
     * Converts a short to a ByteString
     *
     * @param value The short
     * @return The ByteString
     */
    private static ByteString shortToByteString(short value) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        // Little-endian order puts the low byte first, so 0x3035 gives {0x35, 0x30}.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.putShort(value);

        byte[] bytes = new byte[2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = byteBuffer.get(i);
        }

        return ByteString.copyFrom(bytes);
    }

    /**
     * Returns the string representation of a response code
     *
     * @param responseCode The response code
     * @return The string representation of a response code
     */
    public static String getStringValue(int responseCode) {
        String str = null;

        // Values from 0 to 255 become at least two decimal digits (5 becomes "05"). Values up to
        // 65535 are decoded as two text characters; values above 65535 are printed in full decimal.
        if (responseCode <= 65535) {
            byte[] bytes = shortToByteString((short) responseCode).toByteArray();

            if (bytes[1] == 0)
                str = String.format("%02d", Integer.valueOf(bytes[0] & 255));
            else {
                // Puts the bytes back in high-then-low order before decoding them as text.
                byte[] newBytes = {bytes[1], bytes[0]};

                try {
                    str = new String(newBytes, "UTF-8");
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
        } else
            str = String.valueOf(responseCode);

        return str;
    }

}
