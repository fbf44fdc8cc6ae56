package br.com.calmeza.ped.enums;

/**
 * Key check (KCV) mode of the PED calls.
 */
public enum ECheckModeSP {
    KCV_NONE,
    KCV_ENCRYPT_0,
    KCV_ENCRYPT_FIX_DATA,
    KCV_MAC_INPUT_DATA,
    KCV_SM4_ENCRYPT_0,
}
