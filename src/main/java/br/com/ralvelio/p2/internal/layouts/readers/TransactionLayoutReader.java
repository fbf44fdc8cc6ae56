package br.com.ralvelio.p2.internal.layouts.readers;

import android.content.Context;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.layouts.TransactionLayout;
import br.com.ralvelio.p2.vo.TransactionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction records: NSU terminal (4), terminal timestamp (8), status (1), amount (8), original
 * amount (8), payment method (1), installments (1), capture type (1), brand (1), NSU host (8),
 * host timestamp (8), NSU Ralvelio (8), cancellation NSU host (8), cancellation host timestamp (8),
 * PIN captured (1), with signature (1), then the texts card number, card name, application name,
 * AID, ARQC, NSU acquirer, authorization code, cancellation NSU acquirer, cancellation
 * authorization code and extra data. Status, payment method, capture type and brand are the host
 * codes of those enums.
 */
public class TransactionLayoutReader extends LayoutReader {

    public TransactionLayoutReader(Context context) {
        super(context);
    }

    public List<TransactionLayout> readList(byte[] data) {
        List<TransactionLayout> list = new ArrayList<>();
        start(data);
        while (hasMore()) {
            TransactionLayout layout = new TransactionLayout();
            layout.setNsuTerminal((int) readInt());
            layout.setTerminalTimestamp(readLong());
            layout.setStatus(TransactionStatusInquiryResponse.fromValue(readByte()));
            layout.setAmount(readLong());
            layout.setOriginalAmount(readLong());
            layout.setPaymentMethod(PaymentMethod.fromValue(readByte()));
            layout.setTotalInstallments(readByte());
            layout.setCaptureType(CaptureType.fromValue(readByte()));
            layout.setBrand(Brand.fromValue(readByte()));
            layout.setNsuHost(readLong());
            layout.setHostTimestamp(readLong());
            layout.setNsuRalvelio(readLong());
            layout.setNsuHostCancellation(readLong());
            layout.setHostTimestampCancellation(readLong());
            layout.setPinCaptured(readByte() == 1);
            layout.setTransactionWithSignature(readByte() == 1);
            layout.setCardNumber(readString());
            layout.setCardName(readString());
            layout.setApplicationName(readString());
            layout.setAid(readString());
            layout.setArqc(readString());
            layout.setNsuAcquirer(readString());
            layout.setAuthorizationCode(readString());
            layout.setNsuAcquirerCancellation(readString());
            layout.setAuthorizationCodeCancellation(readString());
            layout.setExtraData(readString());
            list.add(layout);
        }
        return list;
    }

    public TransactionData toResponseData(TransactionLayout layout) {
        return layout;
    }
}
