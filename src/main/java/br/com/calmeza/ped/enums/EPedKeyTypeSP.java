/*
 * Key types for PED calls, grouped by algorithm prefix; the constants carry no codes of their own.
 */
package br.com.calmeza.ped.enums;

/**
 * Key type of the PED calls.
 */
public enum EPedKeyTypeSP {
    TLK,
    TMK,
    TPK,
    TAK,
    TDK,
    TIK,
    TAESK,
    PPAD_TPK,
    AES_TLK,
    AES_TMK,
    AES_TPK,
    AES_TAK,
    AES_TIK,
    AES_TCHDK,
    SM4_TMK,
    SM4_TPK,
    SM4_TAK,
    SM4_TDK,
    SM2_PUB_KEY,
    SM2_PVT_KEY,
}
