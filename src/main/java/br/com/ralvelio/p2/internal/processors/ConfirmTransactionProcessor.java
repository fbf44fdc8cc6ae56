/*
 * Sends the host a confirmation for an approved transaction, then marks the stored last
 * transaction as approved when it is that transaction. All transaction data comes from the request
 * object. Only the timestamp and NSU of the confirmation message itself are generated here.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.request.ConfirmTransactionRequestData;

import java.util.List;

/**
 * Confirma no host uma transação aprovada, que deixa de estar pendente.
 */
public class ConfirmTransactionProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 22;

	private ConfirmTransactionRequestData requestData;


	public ConfirmTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
									   ConfirmTransactionRequestData requestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.requestData = requestData;
	}


	public void execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		// The confirmation gets its own fresh NSU and the current timestamp, while the original
		// NSU and timestamp below point at the transaction being confirmed.
		requestMsg.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
		requestMsg.setAmount(requestData.getAmount());
		requestMsg.setCaptureType(requestData.getCaptureType().value);
		requestMsg.setPaymentMethod(requestData.getPaymentMethod().value);
		requestMsg.setOriginalNsuTransaction(requestData.getOriginalNsuTransaction());
		requestMsg.setOriginalTransactionTimestamp(requestData.getOriginalTransactionTimestamp());
		requestMsg.setLast4DigitsCard(requestData.getLast4DigitsCard());
		requestMsg.setNsuBridge(requestData.getNsuRalvelio());
		requestMsg.setEmvTags(requestData.getEmvTags());
		// This flag also decides below whether a nonzero response code is passed to
		// handleErrorResponse.
		requestMsg.setWaitForTransactionConfirmationResult(requestData.isWaitForTransactionConfirmationResult());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		// Sem esperar o resultado, a confirmação vale assim que o host a recebe.
		if (response.getResponseCode() != 0 && requestData.isWaitForTransactionConfirmationResult()) {
			handleErrorResponse(response);
		}

		// LastTransactionUpdater changes the stored record only if its terminal NSU and timestamp
		// both match the original ones, so confirming any other transaction leaves that record as
		// it is.
		LastTransactionUpdater.updateStatus(context, requestData.getOriginalNsuTransaction(),
				requestData.getOriginalTransactionTimestamp(), TransactionStatusInquiryResponse.APPROVED);
	}
}
