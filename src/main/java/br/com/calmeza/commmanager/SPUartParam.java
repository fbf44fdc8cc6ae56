package br.com.calmeza.commmanager;

import br.com.calmeza.commmanager.enums.EUartPortSP;

/**
  * <p>
  * SPUartParam class encapsulates UART parameters
  * </p>
  */
public class SPUartParam {
    /**
     * All three fields stay null until they are set. devPath and uartPort are stored
     * independently, and nothing here keeps them consistent.
     */
    private String devPath;
    /**
     * Stored verbatim. Its format is not parsed or checked here.
     */
    private String attr;
    private EUartPortSP uartPort;

    /**
     * Gets String with the parameter attribution.
     *
     * @return String with the parameter attribution
     */
    public String getAttrSP() {
        return attr;
    }

    /**
     * Get Device Path.
     *
     * @return Device Path
     */
    public String getDevPath() {
        return devPath;
    }

    /**
     * Gets COM port.
     *
     * @return COM port
     */
    public EUartPortSP getUartPortSP() {
        return uartPort;
    }

    /**
     * Sets String with the parameter attribution.
     *
     * @param aAttrSP
     *          String with the parameter attribution.
     */
    public void setAttrSP(String aAttrSP) {
        attr = aAttrSP;
    }

    /**
     * Sets Device Path.
     *
     * @param aDevPath
     *            Device Path
     */
    public void setDevPath(String aDevPath) {
        devPath = aDevPath;
    }

    /**
     * Sets COM port.
     *
     * @param aUartPort
     *          COM Port
     */
    public void setUartPortSP(EUartPortSP aUartPort) {
        uartPort = aUartPort;
    }

}
