package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's key check modes. */
public enum ECheckModeSP {
    KCV_NONE, KCV_ENCRYPT_0, KCV_ENCRYPT_FIX_DATA, KCV_MAC_INPUT_DATA, KCV_SM4_ENCRYPT_0
}
