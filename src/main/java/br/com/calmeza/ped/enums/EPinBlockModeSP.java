package br.com.calmeza.ped.enums;

/**
 * PIN block format of the PED calls.
 */
public enum EPinBlockModeSP {
    ISO9564_0,
    ISO9564_1,
    ISO9564_3,
    HKEPS,
}
