package br.com.calmeza.ped.enums;

/**
 * AES key check (KCV) mode of the PED calls.
 */
public enum EAesCheckModeSP {
    KCV_NONE,
    KCV_ENCRYPT_0,
    KCV_ENCRYPT_FIX_DATA,
    KCV_MAC_INPUT_DATA,
}
