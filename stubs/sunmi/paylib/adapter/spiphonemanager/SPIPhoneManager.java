package sunmi.paylib.adapter.spiphonemanager;

/** Stand-in for the Sunmi pay SDK adapter's phone manager: the SIM state of a two-slot terminal. */
public class SPIPhoneManager {
}
