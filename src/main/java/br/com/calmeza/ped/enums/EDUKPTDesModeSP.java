package br.com.calmeza.ped.enums;

/**
 * DUKPT DES mode of the PED calls.
 */
public enum EDUKPTDesModeSP {
    ECB_DECRYPTION,
    ECB_ENCRYPTION,
    CBC_DECRYPTION,
    CBC_ENCRYPTION,
}
