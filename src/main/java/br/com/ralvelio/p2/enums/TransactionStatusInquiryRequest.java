package br.com.ralvelio.p2.enums;

/**
 * Status de transação usados como filtro na consulta ao host.
 */
public enum TransactionStatusInquiryRequest {
    APPROVED(1),
    PENDING(2),
    CANCELLED(3),
    UNDONE(4),
    DECLINED(5);

    public final int value;

    TransactionStatusInquiryRequest(int value) {
        this.value = value;
    }
}
