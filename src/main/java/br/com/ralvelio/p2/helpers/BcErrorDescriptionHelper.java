/*
 * Maps a pinpad library return code to a Portuguese message that can be shown to the user. The
 * code is compared against a fixed chain of identity checks, and the text of the first match is
 * returned. Any code not listed falls through to one generic message, and so does null. No state
 * is kept between calls.
 */
package br.com.ralvelio.p2.helpers;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;

public class BcErrorDescriptionHelper {

    /**
     * Uses only == comparisons, so a null argument matches nothing and gets the generic message
     * instead of throwing. The order of the checks does not matter, because each constant appears
     * in at most one condition.
     */
    public static String getErrorDescription(CodigosRetorno errorCode) {

        if (errorCode == CodigosRetorno.TIMEOUT) {
            return "Timeout no processamento.";
        }
        if (errorCode == CodigosRetorno.OPERACAO_CANCELADA) {
            return "Operação cancelada.";
        }
        if (errorCode == CodigosRetorno.PINPAD_NAO_INICIALIZADO) {
            return "Terminal não inicializado.";
        }
        if (errorCode == CodigosRetorno.MODELO_INVALIDO) {
            return "Terminal inválido.";
        }
        if (errorCode == CodigosRetorno.OPERACAO_NAO_SUPORTADA) {
            return "Tipo de transação não suportado.";
        }
        if (errorCode == CodigosRetorno.TABELAS_EXPIRADAS) {
            return "Tabelas expiradas.";
        }
        if (errorCode == CodigosRetorno.ERRO_GRAVACAO_TABELAS) {
            return "Erro na gravação das tabelas.";
        }
        if (errorCode == CodigosRetorno.ERRO_LEITURA_CARTAO_MAG) {
            return "Erro na leitura da tarja magnética.";
        }
        if (errorCode == CodigosRetorno.CHAVE_PIN_AUSENTE) {
            return "Chave ausente para o tipo de transação.";
        }
        if (errorCode == CodigosRetorno.CARTAO_AUSENTE) {
            return "Cartão removido.";
        }
        if (errorCode == CodigosRetorno.PINPAD_OCUPADO) {
            return "Terminal ocupado.";
        }
        if (errorCode == CodigosRetorno.CARTAO_MUDO) {
            return "Cartão com erro ou mal inserido.";
        }
        if (errorCode == CodigosRetorno.ERRO_COMUNICACAO_CARTAO) {
            return "Erro de comunicação com o cartão.";
        }
        if (errorCode == CodigosRetorno.CARTAO_INVALIDADO) {
            return "Cartão invalidado.";
        }
        // The CARTAO_COM_PROBLEMAS and CTLSS_COM_PROBLEMAS codes deliberately share one message,
        // so the text cannot tell them apart.
        if (errorCode == CodigosRetorno.CARTAO_COM_PROBLEMAS || errorCode == CodigosRetorno.CTLSS_COM_PROBLEMAS) {
            return "Cartão com problemas.";
        }
        if (errorCode == CodigosRetorno.CARTAO_COM_DADOS_INVALIDOS) {
            return "Cartão com dados inválidos.";
        }
        // The CARTAO_SEM_APLICACAO and CTLSS_SEM_APLICACAO codes share this longer hint, which
        // asks the user to recheck the selected transaction type.
        if (errorCode == CodigosRetorno.CARTAO_SEM_APLICACAO || errorCode == CodigosRetorno.CTLSS_SEM_APLICACAO) {
            return "Verifique se o tipo de transação foi selecionado corretamente. Cartão inválido para o tipo de transação.";
        }
        if (errorCode == CodigosRetorno.APLICACAO_NAO_UTILIZADA) {
            return "Aplicação não utilizada.";
        }
        if (errorCode == CodigosRetorno.ERRO_FALLBACK) {
            return "Erro de fallback.";
        }
        if (errorCode == CodigosRetorno.VALOR_INVALIDO) {
            return "Valor inválido.";
        }
        if (errorCode == CodigosRetorno.EXCEDE_CAPACIDADE_AID) {
            return "Transação inválida para o tipo de aplicação.";
        }
        if (errorCode == CodigosRetorno.ERRO_INTERNO) {
            return "Erro inesperado durante a operação.";
        }
        if (errorCode == CodigosRetorno.CTLSS_DISPOSITIVO_EXTERNO) {
            return "Tipo de transação não suportada pelo terminal.";
        }
        // OPERACAO_ABORTADA returns the same text as OPERACAO_CANCELADA, so callers that need to
        // tell them apart must inspect the code, not the message.
        if (errorCode == CodigosRetorno.OPERACAO_ABORTADA) {
            return "Operação cancelada.";
        }
        // CTLSS_INVALIDADO reuses the CARTAO_INVALIDADO text.
        if (errorCode == CodigosRetorno.CTLSS_INVALIDADO) {
            return "Cartão invalidado.";
        }
        if (errorCode == CodigosRetorno.MULTIPLOS_CTLSS) {
            return "Mais de um cartão identificado, aproxime apenas um cartão.";
        }

        // This is the fallback for every code not matched above, including null.
        return "Erro de processamento.";
    }
}
