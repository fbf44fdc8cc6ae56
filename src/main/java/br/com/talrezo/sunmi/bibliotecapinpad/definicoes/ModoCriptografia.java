package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Modo de criptografia: DUKPT com 3DES ou Master Key / Working Key com 3DES.
 */
public enum ModoCriptografia {
    DUKPT_3DES,
    MK_WK_3DES
}
