package br.com.brariren.picc.enums;

/**
 * 移除卡模式
 */
public enum EPiccRemoveModeSP {
    /**
     * Same names as EM1OperateTypeSP, but a distinct, non-interchangeable type.
     */
    BACKUP,
    DECREMENT,
    INCREMENT
}
