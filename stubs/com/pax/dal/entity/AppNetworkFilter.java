package com.pax.dal.entity;

/** Stand-in for the PAX DAL's network rule of an app: operation type ("A" allow, else deny), package and address. */
public class AppNetworkFilter {
    private final String operationType;
    private final String packageName;
    private final String address;

    public AppNetworkFilter(String operationType, String packageName, String address) {
        this.operationType = operationType;
        this.packageName = packageName;
        this.address = address;
    }

    public String getOperationType() { return operationType; }
    public String getPackageName() { return packageName; }
    public String getAddress() { return address; }
}
