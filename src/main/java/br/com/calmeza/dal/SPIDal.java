package br.com.calmeza.dal;

import br.com.calmeza.base.SPIBase;
import br.com.calmeza.cashdrawer.SPICashDrawer;
import br.com.calmeza.commmanager.SPICommManager;
import br.com.calmeza.deviceinfo.SPIDeviceInfo;
import br.com.calmeza.icc.SPIIcc;
import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.network.SPINetwork;
import br.com.calmeza.ped.SPIPed;
import br.com.calmeza.ped.enums.EPedTypeSP;
import br.com.calmeza.phonemanager.SPIPhoneManager;
import br.com.calmeza.picc.SPIPicc;
import br.com.calmeza.picc.enums.EPiccTypeSP;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.sys.SPISys;

/**
 * Hardware access layer of a terminal; each getter hands out one device API.
 */
public interface SPIDal {
    SPIBase getBase() throws Exception;
    SPICashDrawer getSPICashDrawer() throws Exception;
    SPICommManager getDalsaLiaManager() throws Exception;
    SPIIcc getSPIIcc() throws Exception;
    SPIMag getSPIMag() throws Exception;
    SPINetwork getSPINetwork() throws Exception;
    SPIPed getSPIPed(EPedTypeSP ePedType) throws Exception;
    SPIPhoneManager getSPIPhoneManager() throws Exception;
    SPIPicc getSPIPicc(EPiccTypeSP ePiccType) throws Exception;
    SPIPrinter getSPIPrinter() throws Exception;
    SPIDeviceInfo getSPIDeviceInfo() throws Exception;
    SPISys getSPISys() throws Exception;
}
