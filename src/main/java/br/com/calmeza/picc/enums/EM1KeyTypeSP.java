package br.com.calmeza.picc.enums;

/**
 * 秘钥类型
 */
public enum EM1KeyTypeSP {
    /**
     * TYPE_A 金额卡的秘钥类型A
     */
    TYPE_A,
    /**
     * TYPE_B 金额卡的秘钥类型B
     */
    TYPE_B
}
