package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's MAC modes. */
public enum EPedMacModeSP {
    MODE_00, MODE_01, MODE_02, MODE_03, MODE_05
}
