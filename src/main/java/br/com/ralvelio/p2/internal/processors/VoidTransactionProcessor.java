/*
 * Cancels a previously made transaction on the host and turns the host's reply into a cancellation
 * result. execute checks the terminal data, builds a message identifying the original sale, sends
 * it through the base class with the transaction timeout and, once the reply code and required
 * fields pass, copies the reply into a CancelTransactionResponseData. The acquirer master key
 * index comes from the inherited session.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.response.CancelTransactionResponseData;

import java.util.List;

/**
 * Cancela no host uma transação efetuada.
 */
public class VoidTransactionProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 30;

	private TransactionData transactionData;

	/* Senha de cancelamento do estabelecimento, quando exigida. */
	private String password;


	public VoidTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
									TransactionData transactionData, String password) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.transactionData = transactionData;
		this.password = password;
	}


	public CancelTransactionResponseData execute() throws Exception {

		// Runs before the request is built, so a terminal that fails validation throws before an
		// NSU is requested or anything is sent.
		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		// A new NSU for the cancellation message itself; the NSU of the sale being cancelled goes
		// into setOriginalNsuTransaction below.
		requestMsg.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
		requestMsg.setAmount(transactionData.getAmount());
		requestMsg.setPaymentMethod(transactionData.getPaymentMethod().value);
		// The original sale is identified by three values together: its terminal NSU, its terminal
		// timestamp and its Ralvelio NSU, which is sent as the bridge NSU.
		requestMsg.setOriginalNsuTransaction(transactionData.getNsuTerminal());
		requestMsg.setOriginalTransactionTimestamp(transactionData.getTerminalTimestamp());
		requestMsg.setNsuBridge(transactionData.getNsuRalvelio());
		requestMsg.setPassword(password);
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		// Any non-zero code is passed to handleErrorResponse; if that call returns, the
		// required-field check below still runs.
		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		// Only these two fields are checked; the amount and acquirer NSU are copied as the reply
		// carries them.
		validateRequiredFields(response, ProtoMessage.HOST_TIMESTAMP, ProtoMessage.AUTHORIZATION_CODE);

		CancelTransactionResponseData responseData = new CancelTransactionResponseData();
		responseData.setAmount(response.getAmount());
		responseData.setNsuAcquirerCancellation(response.getNsuAcquirer());
		responseData.setAuthorizationCodeCancellation(response.getAuthorizationCode());
		// The host timestamp of the reply becomes the cancellation timestamp.
		responseData.setTransactionTimestampCancellation(response.getHostTimestamp());
		return responseData;
	}
}
