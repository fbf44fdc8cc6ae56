/*
 * Contract for base operations: reboot, extended info, firmware version and firmware update from a
 * path.
 */
package br.com.brariren.base;

import br.com.calmeza.base.SPBaseExInfo;

public interface SPIBase {
    void baseRebootSP() throws SPBaseException;

    SPBaseExInfo getBaseExInfoSP() throws SPBaseException;

    String getBaseFirmwareVersionSP() throws SPBaseException;

    void updateBaseFirmwareSP(String str) throws SPBaseException;
}
