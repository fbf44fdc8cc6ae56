/*
 * Immutable record pairing an address and package name with a visit count, built by SPNetwork from
 * each entry of a service visit record.
 */
package br.com.calmeza.network;

public class SPVisitItem {
    private String ipAddress;
    private String pkgName;
    private int visitCount;

    public SPVisitItem(String ipAddr, String pkgName, int count)
    {
        this.ipAddress = ipAddr;
        this.pkgName = pkgName;
        this.visitCount = count;
    }

    public String getIpAddrSP(){
        return this.ipAddress;
    }

    public String getPkgNameSP(){
        return this.pkgName;
    }

    public int getCountSP(){
        return this.visitCount;
    }
}
