package android.app.sunmi;

/** Stand-in for the Sunmi system's customer manager; the project hands on none. */
public class SunmiCustomerManager {
}
