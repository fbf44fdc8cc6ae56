package com.sunmi.tmsmaster.aidl.networkmanager;

/** Stand-in for the Sunmi TMS APN list entry. */
public class ApnModel {
    public String id;
    public String name;
    public String apn;
}
