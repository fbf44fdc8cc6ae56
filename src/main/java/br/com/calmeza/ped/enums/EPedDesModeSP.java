package br.com.calmeza.ped.enums;

/**
 * DES direction of the PED calls.
 */
public enum EPedDesModeSP {
    ENCRYPT,
    DECRYPT,
}
