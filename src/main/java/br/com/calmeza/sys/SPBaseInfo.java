/*
 * A mutable holder for the pn, sn and mac Strings that SPISys.getBaseInfoSP returns. Each field
 * stays null until its setter runs.
 */
package br.com.calmeza.sys;

public class SPBaseInfo {

    private String pn;
    private String sn;
    private String mac;

    public String getMacSP() {
        return mac;
    }

    public String getPnSP() {
        return pn;
    }

    public String getSnSP() {
        return sn;
    }

    public void setMacSP(String mac) {
        this.mac = mac;
    }

    public void setPnSP(String pn) {
        this.pn = pn;
    }

    public void setSnSP(String sn) {
        this.sn = sn;
    }
}
