/*
 * Sends the host an undo for an earlier transaction, then marks the stored last transaction UNDONE
 * when it is that transaction. The undo message gets its own NSU and the current timestamp. The
 * original NSU and timestamp in the request identify what is undone, and LastTransactionUpdater
 * uses the same pair to find the stored record.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.request.UndoTransactionRequestData;

import java.util.List;

/**
 * Desfaz no host uma transação cujo resultado não chegou ou não pôde ser concluído no terminal.
 */
public class UndoTransactionProcessor extends BaseProcessor {

	/**
	 * Passed to send with the request; each processor here uses its own type value.
	 */
	private static final int MESSAGE_TYPE = 21;

	private UndoTransactionRequestData requestData;


	public UndoTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
									UndoTransactionRequestData requestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.requestData = requestData;
	}


	public void execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
		requestMsg.setAmount(requestData.getAmount());
		requestMsg.setCaptureType(requestData.getCaptureType().value);
		requestMsg.setPaymentMethod(requestData.getPaymentMethod().value);
		requestMsg.setOriginalNsuTransaction(requestData.getOriginalNsuTransaction());
		requestMsg.setOriginalTransactionTimestamp(requestData.getOriginalTransactionTimestamp());
		// The key index comes from the request data, as in the advice request, not from the
		// session.
		requestMsg.setAcquirerMasterKeyIndex(requestData.getAcquirerMasterKeyIndex());
		requestMsg.setAuxiliaryMessage(requestData.getAuxiliaryMessage());
		requestMsg.setCardExpirationDate(requestData.getCardExpirationDate());
		requestMsg.setEncryptedPartCardNumber(requestData.getEncryptedPartCardNumber());
		requestMsg.setLast4DigitsCard(requestData.getLast4DigitsCard());
		// Track 2, card number and EMV tags are copied from the request without checks.
		requestMsg.setTrack2(requestData.getTrack2());
		requestMsg.setCardNumber(requestData.getCardNumber());
		requestMsg.setEmvTags(requestData.getEmvTags());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		// The UNDONE status is written only when the stored last record matches the original NSU
		// and timestamp.
		LastTransactionUpdater.updateStatus(context, requestData.getOriginalNsuTransaction(),
				requestData.getOriginalTransactionTimestamp(), TransactionStatusInquiryResponse.UNDONE);
	}
}
