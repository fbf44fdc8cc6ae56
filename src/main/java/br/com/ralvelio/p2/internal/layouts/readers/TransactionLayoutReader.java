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
 * authorization code and extra data.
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
            layout.setStatus(readByte());
            layout.setAmount(readLong());
            layout.setOriginalAmount(readLong());
            layout.setPaymentMethod(readByte());
            layout.setTotalInstallments(readByte());
            layout.setCaptureType(readByte());
            layout.setBrand(readByte());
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
        TransactionData data = new TransactionData();
        data.setNsuTerminal(layout.getNsuTerminal());
        data.setTerminalTimestamp(layout.getTerminalTimestamp());
        data.setStatus(TransactionStatusInquiryResponse.fromValue(layout.getStatus()));
        data.setAmount(layout.getAmount());
        data.setOriginalAmount(layout.getOriginalAmount());
        data.setPaymentMethod(PaymentMethod.fromValue(layout.getPaymentMethod()));
        data.setTotalInstallments(layout.getTotalInstallments());
        data.setCaptureType(CaptureType.fromValue(layout.getCaptureType()));
        data.setBrand(Brand.fromValue(layout.getBrand()));
        data.setNsuHost(layout.getNsuHost());
        data.setHostTimestamp(layout.getHostTimestamp());
        data.setNsuRalvelio(layout.getNsuRalvelio());
        data.setNsuHostCancellation(layout.getNsuHostCancellation());
        data.setHostTimestampCancellation(layout.getHostTimestampCancellation());
        data.setPinCaptured(layout.isPinCaptured());
        data.setTransactionWithSignature(layout.isTransactionWithSignature());
        data.setCardNumber(layout.getCardNumber());
        data.setCardName(layout.getCardName());
        data.setApplicationName(layout.getApplicationName());
        data.setAid(layout.getAid());
        data.setArqc(layout.getArqc());
        data.setNsuAcquirer(layout.getNsuAcquirer());
        data.setAuthorizationCode(layout.getAuthorizationCode());
        data.setNsuAcquirerCancellation(layout.getNsuAcquirerCancellation());
        data.setAuthorizationCodeCancellation(layout.getAuthorizationCodeCancellation());
        data.setExtraData(layout.getExtraData());
        return data;
    }
}
