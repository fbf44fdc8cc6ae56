package br.com.calmeza.picc.enums;

/**
 * M1卡操作类型
 */
public enum EM1OperateTypeSP {
    /**
     * BACKUP M1卡备份操作
     */
    BACKUP,
    /**
     * DECREMENT M1卡减值操作
     */
    DECREMENT,
    /**
     * INCREMENT M1卡加值操作
     */
    INCREMENT
}
