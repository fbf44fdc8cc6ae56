package br.com.ralvelio.p2.internal.helpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SizeHelper {

    /**
     * Converts a short number to an array of bytes with little endian order.
     * @param byteLength lenght of bytelength
     * @param n the number to be converted
     * @return an array of bytes.
     */
    public static byte[] getBytesLengthFromShort(int byteLength, short n) {
        return getBytesLengthFromShort(ByteOrder.LITTLE_ENDIAN, byteLength, n);
    }

    /**
     * Converts a short number to an array of bytes
     * @param order byte order to be followed
     * @param byteLength lenght of bytelength
     * @param n the number to be converted
     * @return an array of bytes.
     */
    public static byte[] getBytesLengthFromShort(ByteOrder order, int byteLength, short n) {
        // Bytes after the first two stay zero. Example: little-endian, length 4, 0x0102 gives 02
        // 01 00 00.
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteLength).order(order);
        byteBuffer.putShort(n);
        return byteBuffer.array();
    }

    /**
     * Converts an array of bytes in the given order representing a word length into an intenger value
     * @param order byte order to be followed
     * @param array array to be converted
     * @return int value
     */
    public static int getIntLengthFromBytes(ByteOrder order, final byte[] array) {
        // The array must hold at least 4 bytes; only the first 4 are read.
        ByteBuffer byteBuffer = ByteBuffer.wrap(array);
        byteBuffer.order(order);
        return byteBuffer.getInt();
    }

    public static int getIntLengthFromBytes(final byte[] array) {
        return getIntLengthFromBytes(ByteOrder.LITTLE_ENDIAN, array);
    }

    /**
     * Converts an array of bytes in the given order representing a word length into a short value
     * @param order byte order to be followed
     * @param array array to be converted
     * @return short value
     */
    public static short getShortLengthFromBytes(ByteOrder order, final byte[] array) {
        // The array must hold at least 2 bytes; only the first 2 are read.
        ByteBuffer byteBuffer = ByteBuffer.wrap(array);
        byteBuffer.order(order);
        return byteBuffer.getShort();
    }

    public static short getShortLengthFromBytes(final byte[] array) {
        return getShortLengthFromBytes(ByteOrder.LITTLE_ENDIAN, array);
    }
}
