package br.com.ralvelio.p2.internal.models;

/**
 * Dados adicionais do QR Code Tecban.
 */
public class TecbanQrCodeData {

    /**
     * UUID do QR Code.
     */
    private String uuid;

    /**
     * Identificador da requisição.
     */
    private String idRequisicao;

    /**
     * Data e hora da requisição.
     */
    private String dtHrRequisicao;

    /**
     * Data e hora da transação no host.
     */
    private String dataHoraTransacaoHost;

    /**
     * NSU Tecban.
     */
    private String nsuTecban;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIdRequisicao() {
        return idRequisicao;
    }

    public void setIdRequisicao(String idRequisicao) {
        this.idRequisicao = idRequisicao;
    }

    public String getDtHrRequisicao() {
        return dtHrRequisicao;
    }

    public void setDtHrRequisicao(String dtHrRequisicao) {
        this.dtHrRequisicao = dtHrRequisicao;
    }

    public String getDataHoraTransacaoHost() {
        return dataHoraTransacaoHost;
    }

    public void setDataHoraTransacaoHost(String dataHoraTransacaoHost) {
        this.dataHoraTransacaoHost = dataHoraTransacaoHost;
    }

    public String getNsuTecban() {
        return nsuTecban;
    }

    public void setNsuTecban(String nsuTecban) {
        this.nsuTecban = nsuTecban;
    }
}
