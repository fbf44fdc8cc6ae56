/*
 * Validates a 5-byte parameter block and copies its bytes, by position, into a QrCodeData. The
 * five values are a cancel flag, inquiry attempts, inquiry timeout, QR code expiration and the
 * delay before the first inquiry.
 */
package br.com.ralvelio.p2.internal.helpers;

import br.com.ralvelio.p2.internal.models.QrCodeData;

public class QrCodeDataHelper {
    public static QrCodeData extractReceivedParameters(final byte[] transactionData) throws Exception {

        // Null or any length other than exactly 5 throws a plain Exception with this message,
        // which callers must handle.
        if (transactionData == null || transactionData.length != 5) {
            throw new Exception("<QrCodeDataHelper::extractReceivedParameters> - PRMS INVALIDOS.");
        }

        QrCodeData qrCodeData = new QrCodeData();

        for (short k = 0; k < 5; k++) {
            switch (k) {
                case 0:
                    // 0 - Can be canceled
                    byte canCancel = transactionData[k];

                    // Only 0x00 means the operation can't be canceled; any other byte, such as
                    // 0x01 or 0xFF, allows it.
                    if (canCancel == 0x00) {
                        qrCodeData.setCanCancelOperation(false);
                    } else {
                        qrCodeData.setCanCancelOperation(true);
                    }
                    break;
                case 1:
                    // 1 inquiryAttempts
                    qrCodeData.setInquiryAttempts(transactionData[k]);
                    break;
                case 2:
                    // 2 inquiryTimeoutInSeconds
                    qrCodeData.setInquiryTimeoutInSeconds(transactionData[k]);
                    break;
                case 3:
                    // 3 qrcodeExpirationInMinutes
                    qrCodeData.setQrcodeExpirationInMinutes(transactionData[k]);
                    break;
                case 4:
                    // 4 delayBeforeFirstInquiryInSeconds
                    qrCodeData.setDelayBeforeFirstInquiryInSeconds(transactionData[k]);
                    break;
            }
        }

        return qrCodeData;
    }
}
