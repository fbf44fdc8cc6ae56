package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import support.bluetooth.HexUtils;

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
        return HexUtils.hexToBytes(s);
    }
}
