/*
 * Sends the host a capture of an earlier pre-authorization and returns the parsed transaction
 * response. The caller supplies the capture amount and the NSU for this message. The
 * pre-authorization record supplies the identifiers of the original transaction.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

import java.util.List;

/**
 * Confirma no host uma pré-autorização, capturando o valor informado (até o valor autorizado).
 */
public class ConfirmPreAuthorizationProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 31;

	private TransactionData preAuthorization;

	/* Valor a capturar, em centavos. */
	private long amount;

	/* NSU do terminal da confirmação. */
	private int nsuTransaction;


	public ConfirmPreAuthorizationProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
											TransactionData preAuthorization, long amount, int nsuTransaction) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.preAuthorization = preAuthorization;
		this.amount = amount;
		this.nsuTransaction = nsuTransaction;
	}


	/**
	 * Unlike the confirm and undo processors, which draw the next NSU from NsuTransactionHelper,
	 * this one sends the NSU given to the constructor, so the caller owns that numbering.
	 */
	public SendTransactionResponseData execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(nsuTransaction);
		requestMsg.setAmount(amount);
		// The pre-authorization's terminal NSU and terminal timestamp together identify the
		// original transaction to the host.
		requestMsg.setOriginalNsuTransaction(preAuthorization.getNsuTerminal());
		requestMsg.setOriginalTransactionTimestamp(preAuthorization.getTerminalTimestamp());
		requestMsg.setNsuBridge(preAuthorization.getNsuRalvelio());
		// The master key index comes from the inherited session rather than from request data.
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		return readTransactionResponse(response);
	}
}
