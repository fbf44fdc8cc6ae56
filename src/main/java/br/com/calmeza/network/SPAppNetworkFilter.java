/*
 * Holds one app network rule as three strings, address, operation type and package name, fixed at
 * construction; isAllow reports allow only for "A" after trimming.
 */
package br.com.calmeza.network;

public class SPAppNetworkFilter {
    private String address;
    private String operationType;
    private String packageName;

    public SPAppNetworkFilter(String address, String operationType, String packagename) {
        this.address = address;
        this.operationType = operationType;
        this.packageName = packagename;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isAllow(){
        // Case-sensitive, so " A " is allow but "a" and "F" are not; a null operation type throws
        // NullPointerException here.
        if ("A".equals(this.operationType.trim())){
            return true;
        }else{
            return false;
        }
    }

    public String getAddressSP(){
        return this.address;
    }

    public String getOperationTypeSP(){
        return this.operationType;
    }
}
