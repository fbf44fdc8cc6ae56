package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's serial ports. */
public enum EUartPortSP {
    COM1
}
