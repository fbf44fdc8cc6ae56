package br.com.calmeza.picc.enums;

/**
 * 检测模式枚举类
 */
public enum EDetectModeSP {
    /**
     * EMV检测模式
     */
    EMV_AB,
    /**
     * ISO14443另一种定义的检测模式
     */
    ISO14443_AB,
    /**
     * 检测A卡
     */
    ONLY_A,
    /**
     * 检测B卡
     */
    ONLY_B,
    /**
     * 检测M1 卡
     */
    ONLY_M
}
