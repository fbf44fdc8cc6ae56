package com.sunmi.tmsmaster.aidl.certificatemanager;

/** Stand-in for the Sunmi TMS certificate manager; the project only hands it on. */
public class ICertificateManager {
}
