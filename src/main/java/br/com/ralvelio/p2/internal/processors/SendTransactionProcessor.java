/*
 * Sends a sale to the host along one of two paths, chosen by which constructor built the object.
 * The card path writes a last-transaction record before sending. It updates that record on a
 * connection failure without internet, on a nonzero response code, or on an approval, where the
 * status depends on the confirmation setting. The mobile-number path builds a shorter request,
 * keeps no local record and only returns the parsed response.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.dataaccess.entities.LastTransactionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.LastTransactionDbHelper;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.models.GeneralParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

import java.util.List;

/**
 * Envia uma venda ao host: com cartão ou de conta digital (celular do cliente, canal escolhido e
 * token ou senha). A venda com cartão fica gravada como a última transação, pendente até o host
 * responder; aprovada, ela continua pendente enquanto houver confirmação a enviar.
 */
public class SendTransactionProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 20;

	/**
	 * Exactly one of these two fields is set, by whichever constructor was called; execute picks
	 * the path by testing the mobile-number field for null.
	 */
	private SendCardTransactionRequestData requestData;

	private SendMobileNumberTransactionRequestData mobileNumberRequestData;


	public SendTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
									SendCardTransactionRequestData requestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.requestData = requestData;
	}


	public SendTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
									SendMobileNumberTransactionRequestData mobileNumberRequestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.mobileNumberRequestData = mobileNumberRequestData;
	}


	public SendTransactionResponseData execute() throws Exception {

		validateTerminalData(true);

		// The terminal check runs before this branch, so it covers the mobile-number sale too.
		if (mobileNumberRequestData != null) {
			return executeMobileNumberTransaction();
		}

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();
		// Timestamp and NSU come from the request, so the message and the record below share the
		// pair that LastTransactionUpdater later matches on.
		requestMsg.setTransactionTimestamp(requestData.getTransactionTimestamp());
		requestMsg.setNsuTransaction(requestData.getNsuTransaction());
		requestMsg.setAmount(requestData.getAmount());
		requestMsg.setCapturedTransaction(requestData.isCapturedTransaction());
		requestMsg.setCustomerName(requestData.getCustomerName());
		requestMsg.setApplicationName(requestData.getApplicationName());
		requestMsg.setServiceCode(requestData.getServiceCode());
		requestMsg.setAcquirerMasterKeyIndex(requestData.getAcquirerMasterKeyIndex());
		requestMsg.setExtraData(requestData.getExtraData());
		requestMsg.setPaymentMethod(requestData.getPaymentMethod().value);
		requestMsg.setInstallmentsNumber(requestData.getInstallmentsNumber());
		requestMsg.setCaptureType(requestData.getCaptureType().value);
		requestMsg.setCardExpirationDate(requestData.getCardExpirationDate());
		// The PIN validation type is optional and is sent only when present, because its value
		// field is read from it.
		if (requestData.getPinValidationType() != null) {
			requestMsg.setPinValidationType(requestData.getPinValidationType().value);
		}
		requestMsg.setChipPinBlocked(requestData.isChipPinBlocked());
		requestMsg.setPrivateLabelCard(requestData.isPrivateLabelCard());
		requestMsg.setMaskedCardNumber(requestData.getMaskedCardNumber());
		requestMsg.setTrack1(requestData.getTrack1());
		requestMsg.setTrack2(requestData.getTrack2());
		requestMsg.setTrack3(requestData.getTrack3());
		requestMsg.setCardNumber(requestData.getCardNumber());
		requestMsg.setEncryptedPartCardNumber(requestData.getEncryptedPartCardNumber());
		requestMsg.setCvv2(requestData.getCvv2());
		requestMsg.setSelectedAid(requestData.getSelectedAid());
		requestMsg.setCardSequenceNumber(requestData.getCardSequenceNumber());
		requestMsg.setArqc(requestData.getArqc());
		requestMsg.setEmvTags(requestData.getEmvTags());
		// PIN and KSN are added only when the request flags them as captured; otherwise those
		// fields stay unset in the message.
		if (requestData.isPinCaptured()) {
			requestMsg.setPin(requestData.getPin());
		}
		if (requestData.isKsnCaptured()) {
			requestMsg.setKsn(requestData.getKsn());
		}

		/* A transação fica pendente até a resposta do host. */
		LastTransactionEntity lastTransaction = new LastTransactionEntity();
		lastTransaction.setNsuTerminal(requestData.getNsuTransaction());
		lastTransaction.setTerminalTimestamp(requestData.getTransactionTimestamp());
		lastTransaction.setAmount(requestData.getAmount());
		lastTransaction.setCaptureType(requestData.getCaptureType());
		lastTransaction.setPaymentMethod(requestData.getPaymentMethod());
		lastTransaction.setStatus(TransactionStatusInquiryResponse.PENDING);
		LastTransactionDbHelper dbHelper = new LastTransactionDbHelper(context);
		// Writing the record before send means a timeout or crash during the exchange leaves it
		// PENDING rather than missing.
		dbHelper.update(lastTransaction);

		ProtoMessage response;
		try {
			response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);
		} catch (SocketConnectionException e) {
			// Sem conexão a mensagem não saiu do terminal, e não há o que desfazer.
			if (e.getErrorCode() == ErrorCode.INTERNET_UNAVAILABLE.getValue()) {
				lastTransaction.setStatus(TransactionStatusInquiryResponse.DECLINED);
				dbHelper.update(lastTransaction);
			}
			throw e;
		}

		if (response.getResponseCode() != 0) {
			// DECLINED is stored before handleErrorResponse is called, so the record reflects the
			// refusal whatever that call does.
			lastTransaction.setStatus(TransactionStatusInquiryResponse.DECLINED);
			dbHelper.update(lastTransaction);
			handleErrorResponse(response);
		}

		SendTransactionResponseData responseData = readTransactionResponse(response);

		GeneralParameters generalParameters = ParametersSingleton.getInstance().getGeneralParameters(context);
		// With confirmation requested in the general parameters, an approved sale is stored as
		// PENDING, while card withdrawals and missing parameters go straight to APPROVED. For
		// example, flag true with DEBIT gives PENDING, and flag true with CARD_WITHDRAWAL gives
		// APPROVED.
		boolean confirmationPending = generalParameters != null && generalParameters.isRequestTransactionConfirmation()
				&& requestData.getPaymentMethod() != PaymentMethod.CARD_WITHDRAWAL;
		lastTransaction.setStatus(confirmationPending ? TransactionStatusInquiryResponse.PENDING : TransactionStatusInquiryResponse.APPROVED);
		lastTransaction.setNsuAcquirer(responseData.getNsuAcquirer());
		lastTransaction.setAuthorizationCode(responseData.getAuthorizationCode());
		lastTransaction.setHostTimestamp(responseData.getHostTimestamp());
		// The host NSU is read from the raw response, while the other identifiers come from the
		// parsed response data.
		lastTransaction.setNsuHost(response.getNsuHost());
		lastTransaction.setBrand(responseData.getBrand());
		lastTransaction.setNsuRalvelio(responseData.getNsuRalvelio());
		dbHelper.update(lastTransaction);

		return responseData;
	}


	/**
	 * In the mobile-number sale, the capture type is fixed to DIGITAL_ACCOUNT and the key index
	 * comes from the inherited session. No last-transaction record is written or updated.
	 */
	private SendTransactionResponseData executeMobileNumberTransaction() throws Exception {
		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(mobileNumberRequestData.getTransactionTimestamp());
		requestMsg.setNsuTransaction(mobileNumberRequestData.getNsuTransaction());
		requestMsg.setAmount(mobileNumberRequestData.getAmount());
		requestMsg.setPaymentMethod(mobileNumberRequestData.getPaymentMethod().value);
		requestMsg.setInstallmentsNumber(mobileNumberRequestData.getInstallmentsNumber());
		requestMsg.setCaptureType(CaptureType.DIGITAL_ACCOUNT.value);
		requestMsg.setCustomerMobileNumber(mobileNumberRequestData.getMobileNumber());
		requestMsg.setToken(mobileNumberRequestData.getToken());
		if (mobileNumberRequestData.getCustomerChannel() != null) {
			// The chosen channel is sent as merchant id and channel id joined by a semicolon, for
			// example 12;3. With no channel, the field is left unset.
			requestMsg.setCustomerChannel(mobileNumberRequestData.getCustomerChannel().getMerchantId() + ";"
					+ mobileNumberRequestData.getCustomerChannel().getChannelId());
		}
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			// Rejections on this path are passed to handleErrorResponse without any local status
			// change.
			handleErrorResponse(response);
		}

		return readTransactionResponse(response);
	}

}
