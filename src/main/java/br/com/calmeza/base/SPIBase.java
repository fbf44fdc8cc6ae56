package br.com.calmeza.base;

/**
 * Base (dock) of the terminal: reboot, extended info and firmware update.
 */
public interface SPIBase {
    void baseRebootSP() throws SPBaseException;
    SPBaseExInfo getBaseExInfoSP() throws SPBaseException;
    void updateBaseFirmwareSP(String s) throws SPBaseException;
}
