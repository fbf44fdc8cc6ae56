package br.com.ralvelio.p2.internal.models;

/**
 * Parâmetros de consulta de um QR Code.
 */
public class QrCodeData {

    /**
     * Indica que a operação pode ser cancelada.
     */
    private boolean canCancelOperation;

    /**
     * Quantidade de consultas.
     */
    private int inquiryAttempts;

    /**
     * Tempo limite de cada consulta, em segundos.
     */
    private int inquiryTimeoutInSeconds;

    /**
     * Validade do QR Code, em minutos.
     */
    private int qrcodeExpirationInMinutes;

    /**
     * Espera antes da primeira consulta, em segundos.
     */
    private int delayBeforeFirstInquiryInSeconds;

    public boolean isCanCancelOperation() {
        return canCancelOperation;
    }

    public void setCanCancelOperation(boolean canCancelOperation) {
        this.canCancelOperation = canCancelOperation;
    }

    public int getInquiryAttempts() {
        return inquiryAttempts;
    }

    public void setInquiryAttempts(int inquiryAttempts) {
        this.inquiryAttempts = inquiryAttempts;
    }

    public int getInquiryTimeoutInSeconds() {
        return inquiryTimeoutInSeconds;
    }

    public void setInquiryTimeoutInSeconds(int inquiryTimeoutInSeconds) {
        this.inquiryTimeoutInSeconds = inquiryTimeoutInSeconds;
    }

    public int getQrcodeExpirationInMinutes() {
        return qrcodeExpirationInMinutes;
    }

    public void setQrcodeExpirationInMinutes(int qrcodeExpirationInMinutes) {
        this.qrcodeExpirationInMinutes = qrcodeExpirationInMinutes;
    }

    public int getDelayBeforeFirstInquiryInSeconds() {
        return delayBeforeFirstInquiryInSeconds;
    }

    public void setDelayBeforeFirstInquiryInSeconds(int delayBeforeFirstInquiryInSeconds) {
        this.delayBeforeFirstInquiryInSeconds = delayBeforeFirstInquiryInSeconds;
    }
}
