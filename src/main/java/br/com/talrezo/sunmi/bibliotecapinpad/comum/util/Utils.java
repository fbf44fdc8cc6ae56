package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

/**
 * Utilitarios comuns da biblioteca.
 */
public class Utils {

    /**
     * Converte texto hexadecimal ("9F02") em bytes; null ou texto vazio resultam em array vazio.
     */
    public static byte[] hexStringToByteArray(String s) {
        if (s == null) {
            return new byte[0];
        }
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
