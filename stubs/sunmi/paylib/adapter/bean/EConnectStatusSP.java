package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's link states. */
public enum EConnectStatusSP {
    CONNECTED, CONNECTING, DISCONNECTED
}
