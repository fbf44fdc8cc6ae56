package br.com.calmeza.ped.enums;

/**
 * Cipher direction of the PED calls.
 */
public enum ECryptOperateSP {
    ENCRYPT,
    DECRYPT,
}
