package br.com.ralvelio.p2.util;

/**
 * Operações de ou-exclusivo sobre textos hexadecimais.
 */
public class XorUtil {

    /**
     * Ou-exclusivo byte a byte de dois textos hexadecimais do mesmo tamanho.
     */
    public static String xorHex(String hexA, String hexB) {
        byte[] a = HexUtil.hexStringToByteArray(hexA);
        byte[] b = HexUtil.hexStringToByteArray(hexB);
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return HexUtil.byteArrayToHex(result);
    }
}
