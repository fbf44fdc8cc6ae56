package com.pax.dal.entity;

/** Stand-in for the PAX DAL's key types; getPedkeyType is the type's number in the key store. */
public enum EPedKeyType {
    TLK, TMK, TPK, TAK, TDK, TIK, TAESK, AES_TIK, AES_TMK, AES_TPK, AES_TAK, AES_TCHDK, PPAD_TPK,
    SM2_PUB_KEY, SM2_PVT_KEY, SM4_TMK, SM4_TPK, SM4_TAK, SM4_TDK;

    public byte getPedkeyType() {
        return (byte) (ordinal() + 1);
    }
}
