package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

/**
 * Tipo da mensagem que o pinpad notifica a interface de usuario.
 */
public enum TipoNotificacao {
    DSP_2X16,
    DSP_APP_INVALIDA,
    DSP_APROXIME_INSIRA_PASSE_CARTAO,
    DSP_ATUALIZANDO_TABELAS,
    DSP_CARTAO_BLOQUEADO,
    DSP_ENCERRA_PIN,
    DSP_INICIA_PIN,
    DSP_INSIRA_PASSE_CARTAO,
    DSP_PROCESSANDO,
    DSP_REAPRESENTE_CARTAO,
    DSP_RETIRE_CARTAO,
    DSP_SELECIONADO,
    DSP_SELECIONE,
    DSP_SENHA_BLOQUEADA,
    DSP_SENHA_INVALIDA,
    DSP_SENHA_ULTIMA_TENTATIVA
}
