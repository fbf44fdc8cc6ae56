/*
 * Finds the last stored transaction that can be undone. The most recent row from
 * LastTransactionDbHelper is returned only when its status is PENDING and its capture type is not
 * one of five excluded types; otherwise the result is null.
 */
package br.com.ralvelio.p2.internal.helpers;

import android.content.Context;

import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.LastTransactionDbHelper;

public class LastPendingTransactionHelper {
    public static LastTransactionEntity getLastPendingTransaction(final Context context) {
        LastTransactionDbHelper helper = new LastTransactionDbHelper(context);
        LastTransactionEntity lastTransaction = helper.selectLastTransaction();

        if (lastTransaction != null &&
                lastTransaction.getStatus() == TransactionStatusInquiryResponse.PENDING &&
                isCaptureTypePendingLastTransactionValidToUndo(lastTransaction.getCaptureType())
        ) {
            return lastTransaction;
        }

        return null;
    }

    /**
     * PIX, TECBAN_WITHDRAWAL, CARD_QRCODE, DIGITAL_ACCOUNT and DIGITAL_ACCOUNT_QRCODE are
     * rejected. Every other value, including null, passes.
     */
    private static boolean isCaptureTypePendingLastTransactionValidToUndo(final CaptureType captureType) {
        return captureType != CaptureType.PIX
                && captureType != CaptureType.TECBAN_WITHDRAWAL
                && captureType != CaptureType.CARD_QRCODE
                && captureType != CaptureType.DIGITAL_ACCOUNT
                && captureType != CaptureType.DIGITAL_ACCOUNT_QRCODE;
    }
}
