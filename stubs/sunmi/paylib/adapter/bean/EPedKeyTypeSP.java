package sunmi.paylib.adapter.bean;

/** Stand-in for the Sunmi pay SDK adapter's PED key types. */
public enum EPedKeyTypeSP {
    TDK, TLK, TIK, TMK, TAK, TPK, AES_TIK, AES_TMK, AES_TPK, AES_TAK, AES_TLK, TAESK, PPAD_TPK, AES_TCHDK
}
