/*
 * Removal modes passed to SPIPicc.removeSP along with a cid.
 */
package br.com.calmeza.picc.enums;

/**
 * 移除卡模式
 */
public enum EPiccRemoveModeSP {
    EMV,
    HALT,
    REMOVE
}
