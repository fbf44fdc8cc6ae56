/*
 * Sends the host an advice for a transaction, with every field, including the original timestamp
 * and NSU, taken from the request data. Nothing is stored locally and nothing is returned; a
 * nonzero response code is only handed to handleErrorResponse.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.request.SendAdviceRequestData;

import java.util.List;

/**
 * Avisa o host de uma transação negada pelo cartão depois da autorização.
 */
public class SendAdviceProcessor extends BaseProcessor {

	/**
	 * Passed to send with the request; each processor here uses its own type value.
	 */
	private static final int MESSAGE_TYPE = 23;

	private SendAdviceRequestData requestData;


	public SendAdviceProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
							   SendAdviceRequestData requestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.requestData = requestData;
	}


	public void execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		// No new NSU or timestamp is generated. The message reuses the values of the transaction
		// being advised, unlike the confirm and undo requests.
		requestMsg.setTransactionTimestamp(requestData.getTransactionTimestamp());
		requestMsg.setNsuTransaction(requestData.getNsuTransaction());
		requestMsg.setAmount(requestData.getAmount());
		requestMsg.setInstallmentsNumber(requestData.getInstallmentsNumber());
		requestMsg.setCaptureType(requestData.getCaptureType().value);
		requestMsg.setPaymentMethod(requestData.getPaymentMethod().value);
		requestMsg.setNsuBridge(requestData.getNsuRalvelio());
		requestMsg.setEmvTags(requestData.getEmvTags());
		requestMsg.setCardExpirationDate(requestData.getCardExpirationDate());
		requestMsg.setEncryptedPartCardNumber(requestData.getEncryptedPartCardNumber());
		requestMsg.setMaskedCardNumber(requestData.getMaskedCardNumber());
		requestMsg.setLast4DigitsCard(requestData.getLast4DigitsCard());
		// The key index comes from the request data rather than from the inherited session.
		requestMsg.setAcquirerMasterKeyIndex(requestData.getAcquirerMasterKeyIndex());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}
	}
}
