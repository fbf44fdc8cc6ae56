package br.com.priritix.tectoysallmodules;

public enum EManufacturerSP {
    SUNMI,
    PAX,
    CALMEZA,
    /**
     * Fallback when Build.MANUFACTURER matches none of the names checked in CalmezaUser.
     */
    TERMINAL_NAO_VINCULADO, // caso o fabricante não seja reconhecido!
}
