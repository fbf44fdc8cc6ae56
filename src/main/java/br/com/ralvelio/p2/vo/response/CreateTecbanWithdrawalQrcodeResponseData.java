package br.com.ralvelio.p2.vo.response;

import java.io.Serializable;

/**
 * Resposta da criação de QR Code de saque digital Tecban.
 */
public class CreateTecbanWithdrawalQrcodeResponseData implements Serializable {

    /**
     * Texto do QR Code.
     */
    private String tecbanQrcodeText;

    /**
     * UUID do QR Code.
     */
    private String tecbanQrcodeUuid;

    /**
     * Identificador da requisição.
     */
    private String requestId;

    /**
     * Data e hora da requisição.
     */
    private String requestDateTime;

    /**
     * NSU Ralvelio.
     */
    private long nsuRalvelio;

    /**
     * Quantidade de consultas.
     */
    private int inquiryAttempts;

    /**
     * Tempo limite de cada consulta, em milissegundos.
     */
    private int inquiryTimeout;

    /**
     * Espera antes da primeira consulta, em milissegundos.
     */
    private int delayBeforeFirstInquiry;

    /**
     * Validade do QR Code, em minutos.
     */
    private int tecbanQrcodeExpirationInMinutes;

    /**
     * Indica que a operação pode ser cancelada.
     */
    private boolean canInvalidateOperation;

    public String getTecbanQrcodeText() {
        return tecbanQrcodeText;
    }

    public void setTecbanQrcodeText(String tecbanQrcodeText) {
        this.tecbanQrcodeText = tecbanQrcodeText;
    }

    public String getTecbanQrcodeUuid() {
        return tecbanQrcodeUuid;
    }

    public void setTecbanQrcodeUuid(String tecbanQrcodeUuid) {
        this.tecbanQrcodeUuid = tecbanQrcodeUuid;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public long getNsuRalvelio() {
        return nsuRalvelio;
    }

    public void setNsuRalvelio(long nsuRalvelio) {
        this.nsuRalvelio = nsuRalvelio;
    }

    public int getInquiryAttempts() {
        return inquiryAttempts;
    }

    public void setInquiryAttempts(int inquiryAttempts) {
        this.inquiryAttempts = inquiryAttempts;
    }

    public int getInquiryTimeout() {
        return inquiryTimeout;
    }

    public void setInquiryTimeout(int inquiryTimeout) {
        this.inquiryTimeout = inquiryTimeout;
    }

    public int getDelayBeforeFirstInquiry() {
        return delayBeforeFirstInquiry;
    }

    public void setDelayBeforeFirstInquiry(int delayBeforeFirstInquiry) {
        this.delayBeforeFirstInquiry = delayBeforeFirstInquiry;
    }

    public int getTecbanQrcodeExpirationInMinutes() {
        return tecbanQrcodeExpirationInMinutes;
    }

    public void setTecbanQrcodeExpirationInMinutes(int tecbanQrcodeExpirationInMinutes) {
        this.tecbanQrcodeExpirationInMinutes = tecbanQrcodeExpirationInMinutes;
    }

    public boolean isCanInvalidateOperation() {
        return canInvalidateOperation;
    }

    public void setCanInvalidateOperation(boolean canInvalidateOperation) {
        this.canInvalidateOperation = canInvalidateOperation;
    }
}
