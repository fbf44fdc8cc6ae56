/*
 * Enumerates the transaction statuses a host reply can carry, codes 1 to 5, with fromValue turning
 * a received int back into a constant.
 */
package br.com.ralvelio.p2.enums;

/**
 * Status de transação retornados pelo host.
 */
public enum TransactionStatusInquiryResponse {
    APPROVED(1),
    PENDING(2),
    CANCELLED(3),
    UNDONE(4),
    DECLINED(5);

    public final int value;

    TransactionStatusInquiryResponse(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); any code outside 1 to 5, such as 0 or 6, returns null.
     */
    public static TransactionStatusInquiryResponse fromValue(int value) {
        for (TransactionStatusInquiryResponse item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
