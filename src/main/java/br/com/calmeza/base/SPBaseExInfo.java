/*
 * Holds eight String values behind paired getters and setters with SP-suffixed names. Each setter
 * only stores its argument and each getter only returns its matching field, so no pair depends on
 * another and calls may come in any order.
 */
package br.com.calmeza.base;

/**
 * Every field stays null until its setter is called; nothing is validated.
 */
public class SPBaseExInfo {
    private String fontInfo;
    private String btMac;
    private String sn;
    private String pn;
    /**
     * Kept apart from sn: setExsnSP and setSnSP each write only their own field, so setting one
     * leaves the other unchanged.
     */
    private String exSn;
    private String pcbVersion;
    private String bootVersion;
    private String monitorVersion;

    /**
     * Reads the pcbVersion field despite the getter's name.
     */
    public String getBoard() {
        return pcbVersion;
    }

    public String getBootVersionSP() {
        return bootVersion;
    }

    public String getExsnSP() {
        return exSn;
    }

    public String getFontInfoSP() {
        return fontInfo;
    }

    public String getMacSP() {
        return btMac;
    }

    public String getMonitorVersionSP() {
        return monitorVersion;
    }

    public String getPnSP() {
        return pn;
    }

    public String getSnSP() {
        return sn;
    }


    /**
     * Writes pcbVersion; pairs with getBoard, not a separate board field.
     */
    public void setBoard(String pcbVersion) {
        this.pcbVersion = pcbVersion;
    }

    public void setBootVersionSP(String bootVersion) {
        this.bootVersion = bootVersion;
    }

    public void setExsnSP(String exSn) {
        this.exSn = exSn;
    }

    public void setFontInfoSP(String fontInfo) {
        this.fontInfo = fontInfo;
    }

    public void setMacSP(String btMac) {
        // Stores into btMac, the field that getMacSP returns.
        this.btMac = btMac;
    }

    public void setMonitorVersionSP(String monitorVersion) {
        this.monitorVersion = monitorVersion;
    }

    public void setPnSP(String pn) {
        this.pn = pn;
    }

    public void setSnSP(String sn) {
        this.sn = sn;
    }
}
