package br.com.calmeza.ped.enums;

/**
 * Function key mode of the PED calls.
 */
public enum EFuncKeyModeSP {
    CLEAR_ALL,
}
