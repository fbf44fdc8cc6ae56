package br.com.calmeza.ped.enums;

/**
 * Block cipher mode of the PED calls.
 */
public enum ECryptOptSP {
    ECB,
    CBC,
    CFB,
    OFB,
}
