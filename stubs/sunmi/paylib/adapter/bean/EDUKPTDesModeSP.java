package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's DUKPT DES modes. */
public enum EDUKPTDesModeSP {
    CBC_DECRYPTION, CBC_ENCRYPTION, ECB_DECRYPTION, ECB_ENCRYPTION
}
