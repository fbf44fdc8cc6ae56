/*
 * Lists the merchant's transactions from the switch host, filtered by the requested statuses, and
 * uses the result to settle the locally stored last pending transaction. execute validates inputs
 * and requires a session. It encodes the status filter as one byte per status in the generic data,
 * sends the request through ALEPackage and SwitchSocketClient, and reads the reply with
 * TransactionLayoutReader. Response code 21 ends in NoResultException; other nonzero codes go to
 * handleErrorResponse. While converting entries, the first one that matches the pending
 * transaction from LastPendingTransactionHelper by terminal NSU and terminal timestamp and is no
 * longer PENDING is merged into that entity and saved through LastTransactionDbHelper.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;
import android.os.StrictMode;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryRequest;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.LastTransactionDbHelper;
import br.com.ralvelio.p2.internal.exceptions.NoResultException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.LastPendingTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.layouts.TransactionLayout;
import br.com.ralvelio.p2.internal.layouts.readers.TransactionLayoutReader;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.vo.TransactionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetTransactionsProcessor extends BaseProcessor {



	/**
	 * Status filter; a null or empty list sends the request without generic data.
	 */
	private List<TransactionStatusInquiryRequest> statusList;
	
	/**
	 * Keeps the status list as given; it is only read when execute builds the request.
	 */
	public GetTransactionsProcessor(
			Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys, List<TransactionStatusInquiryRequest> statusList) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);
		
		this.statusList = statusList;
	}


	/**
	 * Valida todos os dados recebidos e dispara exceção se houver erros de validação.
	 */
	private void validateRequestData() throws ValidationException {
		// Checks run in order and stop at the first failure, so only one message is reported.
		if (serialNumber == null || serialNumber.isEmpty()) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_serial_number), null);
		}
		if (softwareVersion == 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_software_version), null);
		}
		if (acquirerIndexKeys == null || acquirerIndexKeys.size() == 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_acquirer_index_keys), null);
		}
	}


	/**
	 * Valida se os campos obrigatórios foram retornados pelo host.
	 */
	private void validateResponse(ProtoMessage responseMsg) throws Exception {
		// Only GENERIC_DATA is required, so the reported list has at most one entry.
		List<Integer> fieldsWithError = new ArrayList<>();

		if (!responseMsg.isFieldActive(ProtoMessage.GENERIC_DATA)) {
			fieldsWithError.add(ProtoMessage.GENERIC_DATA);
		}
		if (fieldsWithError.size() > 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_required_fields_were_not_returned_host) + Arrays.toString(fieldsWithError.toArray()), null);
		}
	}


	/**
	 * Retorna uma lista com as transações do estabelecimento conforme os status informados.
	 */
	public List<TransactionData> execute() throws Exception {
		
		// Returned empty if handleErrorResponse returns without throwing.
		List<TransactionData> responseData = new ArrayList<>();

		/* Validar campos recebidos. */
		validateRequestData();

		// Permits all operations on the calling thread so the blocking socket call is not flagged;
		// the policy stays after execute returns.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

		// Required because the acquirer master key index is read from the session below.
		if (session == null) {
			throw new ValidationException(context.getString(R.string.ralvelio_p2_sdk_internal_error_session_not_initialized));
		}

		NsuTransactionHelper helper = new NsuTransactionHelper(context);
		int nsuTerminal = helper.getNextNsuTransaction();

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();

		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(nsuTerminal);
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		// With no statuses the generic data field is never set.
		if (statusList != null && statusList.size() > 0) {

			// One byte per status in list order, the enum value cast to byte so only its low eight
			// bits are kept; statuses with values 1 and 3 produce the bytes {1, 3}.
			byte[] data = new byte[statusList.size()];
			for (int i = 0; i < statusList.size(); i++) {
				data[i] = (byte)statusList.get(i).value;
			}

			requestMsg.setGenericData(data);
		}

		// Closed only after the optional generic data has been added.
		requestMsg.closeMessage(42);

		/* Preparar o pacote criptografado para ser enviado via socket. */
		ALEPackage alePackage = new ALEPackage(context);
		byte[] packageToSend = alePackage.getPackageToSend(requestMsg.getMessage(), 0);

		// Blocks for the reply using a 20000 timeout.
		byte[] responsePackage = SwitchSocketClient.getInstance().sendMessage(context, packageToSend, 20000);
		byte[] bytesMessage = alePackage.getReceivedPackage(responsePackage);

		/* Manipular response. */
		ProtoMessage response = new ProtoMessage(context);
		// A parse failure reported by openMessage becomes a ValidationException.
		if (!response.openMessage(bytesMessage, true)) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
		}

		if (response.getResponseCode() != 0){
			// Tested before handleErrorResponse, so callers get NoResultException for this code
			// instead of the generic error handling.
			if (response.getResponseCode() == 21){
				throw new NoResultException(); /* Nenhuma transação encontrada. */
			}
			handleErrorResponse(response);
		}
		else {

			/* Validar dados do host. */
			validateResponse(response);

			// The same reader parses the list and later converts each layout into TransactionData.
			TransactionLayoutReader layoutReader = new TransactionLayoutReader(context);
			List<TransactionLayout> layoutList = layoutReader.readList(response.getGenericData());
			
			/*  Obtém a última transação pendente para atualizá-la com os dados retornados pelo host
				quando o status dela deixar de ser pendente. */
	
			LastTransactionEntity lastPendingTransactionEntity =
					LastPendingTransactionHelper.getLastPendingTransaction(context);

			// Guards against a null or empty list from the reader, leaving the result empty.
			if (layoutList != null && layoutList.size() > 0) {
				for (TransactionLayout layout :layoutList) {
					// Every entry is added to the result, whether or not it matches the pending
					// transaction.
					TransactionData transactionData = layoutReader.toResponseData(layout);

					responseData.add(transactionData);

					/*	Se a transação coincide com a última transação pendente e o status dela não é mais
					PENDENTE, atualiza a entidade com os campos retornados. */
					boolean lastPending = (lastPendingTransactionEntity != null &&
							lastPendingTransactionEntity.getNsuTerminal() == transactionData.getNsuTerminal() &&
							lastPendingTransactionEntity.getTerminalTimestamp() == transactionData.getTerminalTimestamp() &&
							transactionData.getStatus() != TransactionStatusInquiryResponse.PENDING);
					
					if (lastPending) {
						// Null or zero values from the host leave the stored values as they were.
						// Host timestamp, brand, status and NSU Ralvelio below are always
						// overwritten.
						if (transactionData.getNsuAcquirer() != null)
							lastPendingTransactionEntity.setNsuAcquirer(transactionData.getNsuAcquirer());
						
						if (transactionData.getAuthorizationCode() != null)
							lastPendingTransactionEntity.setAuthorizationCode(transactionData.getAuthorizationCode());
						
						if (transactionData.getNsuHost() != 0)
							lastPendingTransactionEntity.setNsuHost(transactionData.getNsuHost());
							
						if (transactionData.getNsuHostCancellation() != 0)
							lastPendingTransactionEntity.setNsuHostCancellation(transactionData.getNsuHostCancellation());
						
						if (transactionData.getHostTimestampCancellation() != 0)
							lastPendingTransactionEntity.setHostTimestampCancellation(transactionData.getHostTimestampCancellation());
												
						lastPendingTransactionEntity.setHostTimestamp(transactionData.getHostTimestamp());
						lastPendingTransactionEntity.setBrand(transactionData.getBrand());
						lastPendingTransactionEntity.setStatus(transactionData.getStatus());
						lastPendingTransactionEntity.setNsuRalvelio(transactionData.getNsuRalvelio());
						
						// The merged entity is written as soon as the match is found, inside the
						// loop.
						LastTransactionDbHelper dbHelper = new LastTransactionDbHelper(context);
						dbHelper.update(lastPendingTransactionEntity);
						
						// Clearing the reference makes the match test false for every later entry,
						// so at most one returned transaction updates the stored one, even if the
						// host repeats it.
						lastPendingTransactionEntity = null;
					}
				}

			}

		}

		// Holds all converted entries in host order, including the one that settled the pending
		// transaction.
		return responseData;
	}

}
