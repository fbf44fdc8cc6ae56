package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's AES key check modes. */
public enum EAesCheckModeSP {
    KCV_NONE, KCV_ENCRYPT_0, KCV_ENCRYPT_FIX_DATA, KCV_MAC_INPUT_DATA
}
