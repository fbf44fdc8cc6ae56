/*
 * Logging hooks for the contactless kernel code; every method except tagTypeToString has an empty
 * body, so calling the others does nothing.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

import com.sunmi.pay.hardware.aidlv2.bean.AidV2;
import com.sunmi.pay.hardware.aidlv2.bean.EmvTermParamV2;

import java.util.Map;

/**
 * Log do kernel contactless; como os logs dos demais modulos, nao grava nada nesta versao.
 */
class HCLESS_Log {

    static void setLevel(char op) {
    }

    static void show(String str, Object... format) {
    }

    /**
     * Names the codes that HCLESS_Util.getTagType returns: 1 terminal, 3 CAPK and 4 common, while
     * 2 and any other code fall to AID.
     */
    static String tagTypeToString(int type) {
        switch (type) {
            case 1:
                return "TERMINAL";
            case 3:
                return "CAPK";
            case 4:
                return "COMMON";
            default:
                return "AID";
        }
    }

    static void debugDataTerm(Map dataTerm) {
    }

    static void debugEmvTermParam(EmvTermParamV2 param) {
    }

    static void debugAidV2(AidV2 aid) {
    }
}
