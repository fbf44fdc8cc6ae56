package br.com.ralvelio.p2.util;

import java.nio.charset.StandardCharsets;

import support.bluetooth.HexUtils;

/**
 * Conversões hexadecimais do SDK, sobre support.bluetooth.HexUtils.
 */
public class HexUtil {

    public static String byteArrayToHex(byte[] bytes) {
        return HexUtils.bytesToHexString(bytes);
    }

    public static byte[] hexStringToByteArray(String hex) {
        return HexUtils.hexToBytes(hex);
    }

    /**
     * Lê o texto hexadecimal como caracteres ASCII, por exemplo "3035" dá "05".
     */
    public static String hexToAscii(String hex) {
        return new String(hexStringToByteArray(hex), StandardCharsets.US_ASCII);
    }
}
