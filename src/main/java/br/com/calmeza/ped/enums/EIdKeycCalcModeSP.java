package br.com.calmeza.ped.enums;

/**
 * ID key calculation mode of the PED calls.
 */
public enum EIdKeycCalcModeSP {
    SM4_CBC_ENCRYPT,
}
