/*
 * Requests a Tecban withdrawal QR code from the switch host and maps the reply into a
 * CreateTecbanWithdrawalQrcodeResponseData. execute runs the whole flow in order. It checks the
 * constructor inputs, then requires a session. It builds a ProtoMessage with merchant data,
 * timestamp, NSU and payment method. It wraps that message with ALEPackage, sends it through the
 * SwitchSocketClient singleton and unwraps the reply with the same ALEPackage instance. A nonzero
 * response code goes to handleErrorResponse; otherwise validateResponse must pass before the
 * generic data and QR code additional data are parsed by their helpers and copied into the result.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;
import android.os.StrictMode;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.QrCodeDataHelper;
import br.com.ralvelio.p2.internal.helpers.TecbanQrCodeDataHelper;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.internal.models.QrCodeData;
import br.com.ralvelio.p2.internal.models.TecbanQrCodeData;
import br.com.ralvelio.p2.vo.response.CreateTecbanWithdrawalQrcodeResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateTecbanWithdrawalQrcodeProcessor extends BaseProcessor {


	/**
	 * Timeout handed to sendMessage: 30 * 1000 = 30000, larger than the 20000 that the listing
	 * processors in this package pass.
	 */
	private static final int SOCKET_TIMEOUT = 30 * 1000;



	public CreateTecbanWithdrawalQrcodeProcessor(
			Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

	}


	/**
	 * Monta o campo com os dados do estabelecimento, separados por ponto e vírgula.
	 */
	private String generateMerchantDataField() {
		// Joins nine session values with eight semicolons in this fixed order; a null value
		// becomes the text "null" through string concatenation.
		return   session.getMerchantName() +";"
				+session.getCpfCnpj() +";"
				+session.getAddress() +";"
				+session.getCity() +";"
				+session.getAcquirerTerminalId() +";"
				+session.getAcquirerMerchantId() +";"
				+session.getMerchantCategoryCode() +";"
				+session.getCountryInitials() +";"
				+session.getCurrencyCode();
	}


	/**
	 * Valida todos os dados recebidos e dispara exceção se houver erros de validação.
	 */
	private void validateRequestData() throws ValidationException {
		// Checks run in order and stop at the first failure, so only one message is reported even
		// when several inputs are empty.
		if (serialNumber == null || serialNumber.isEmpty()) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_serial_number), null);
		}
		// Only 0 counts as a missing software version; any other value, negative included, passes.
		if (softwareVersion == 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_software_version), null);
		}
		// Null and empty lists are both rejected with the same message.
		if (acquirerIndexKeys == null || acquirerIndexKeys.size() == 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_acquirer_index_keys), null);
		}
	}


	/**
	 * Valida se os campos obrigatórios foram retornados pelo host.
	 */
	private void validateResponse(ProtoMessage responseMsg) throws Exception {
		// Every missing field is collected before throwing, so one exception names all of them;
		// with QRCODE_FIELDS and NSU_BRIDGE absent, the message ends with those two constants in
		// check order, as rendered by Arrays.toString.
		List<Integer> fieldsWithError = new ArrayList<>();

		if (!responseMsg.isFieldActive(ProtoMessage.GENERIC_DATA)) {
			fieldsWithError.add(ProtoMessage.GENERIC_DATA);
		}
		if (!responseMsg.isFieldActive(ProtoMessage.QRCODE_ADDITIONAL_DATA)) {
			fieldsWithError.add(ProtoMessage.QRCODE_ADDITIONAL_DATA);
		}
		if (!responseMsg.isFieldActive(ProtoMessage.QRCODE_FIELDS)) {
			fieldsWithError.add(ProtoMessage.QRCODE_FIELDS);
		}
		if (!responseMsg.isFieldActive(ProtoMessage.NSU_BRIDGE)) {
			fieldsWithError.add(ProtoMessage.NSU_BRIDGE);
		}

		// All four fields are needed later: generic and additional data feed the parsers, while QR
		// fields and NSU bridge are copied directly.
		if (fieldsWithError.size() > 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_required_fields_were_not_returned_host) + Arrays.toString(fieldsWithError.toArray()), null);
		}
	}


	/**
	 * Gera um QRCode para transação de saque Tecban.
	 */
	public CreateTecbanWithdrawalQrcodeResponseData execute() throws Exception {

		// Created up front and returned with its fields unset if handleErrorResponse returns
		// without throwing.
		CreateTecbanWithdrawalQrcodeResponseData responseData = new CreateTecbanWithdrawalQrcodeResponseData();

		/* Validar campos recebidos. */
		validateRequestData();

		// Replaces the calling thread's StrictMode policy with one that permits everything, so the
		// blocking socket call below is not flagged on a thread with a stricter policy; the new
		// policy stays on that thread after execute returns.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		// Checked before the request is built because generateMerchantDataField reads the session.
		if (session == null) {
			throw new ValidationException(context.getString(R.string.ralvelio_p2_sdk_internal_error_session_not_initialized));
		}

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();

		/* Dados do estabelecimento. */
		requestMsg.setMerchantData(generateMerchantDataField());

		// Timestamp, next NSU and the TECBAN_WITHDRAWAL payment method complete the request before
		// it is closed.
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
		requestMsg.setPaymentMethod(PaymentMethod.TECBAN_WITHDRAWAL.value);

		// Called after every setter, so all request fields are in place when the message is
		// closed.
		requestMsg.closeMessage(62);

		/* Preparar o pacote criptografado para ser enviado via socket. */
		ALEPackage alePackage = new ALEPackage(context);
		// The same alePackage instance wraps this request and unwraps the reply at
		// getReceivedPackage.
		byte[] packageToSend = alePackage.getPackageToSend(requestMsg.getMessage(), 0);

		byte[] responsePackage = SwitchSocketClient.getInstance().sendMessage(context, packageToSend, SOCKET_TIMEOUT);

		byte[] bytesMessage = alePackage.getReceivedPackage(responsePackage);

		/* Manipular response. */
		ProtoMessage response = new ProtoMessage(context);
		// openMessage reports a parse failure through its boolean result, which is turned into a
		// ValidationException here.
		if (!response.openMessage(bytesMessage, true)) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
		}
		
		// Zero is the only success code; anything else skips response validation and parsing.
		if (response.getResponseCode() != 0){
			handleErrorResponse(response);
		}
		else {

			/* Validar dados do host. */
			validateResponse(response);

			QrCodeData qrCodeData;
			// Any Throwable from the parser, runtime errors included, is replaced by the
			// opening-message ValidationException without the original cause.
			try {
				qrCodeData = QrCodeDataHelper.extractReceivedParameters(response.getGenericData());
			}
			catch (Throwable t) {
				throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
						context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
			}

			TecbanQrCodeData tecbanQrCodeData;
			try {
				tecbanQrCodeData = TecbanQrCodeDataHelper.extractReceivedParameters(response.getQrcodeAdditionalData());
			}
			catch (Throwable t) {
				throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
						context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
			}

			/* Dados do QRCode. */
			responseData.setTecbanQrcodeText(response.getQrcodeFields());
			// UUID, request id and request date-time come from the parsed Tecban additional data,
			// while the QR text and NSU come straight from message fields.
			responseData.setTecbanQrcodeUuid(tecbanQrCodeData.getUuid());
			responseData.setRequestId(tecbanQrCodeData.getIdRequisicao());
			responseData.setRequestDateTime(tecbanQrCodeData.getDtHrRequisicao());
			responseData.setNsuRalvelio(response.getNsuBridge());
			responseData.setInquiryAttempts(qrCodeData.getInquiryAttempts());
			// Seconds from the host become milliseconds, so an inquiry timeout of 45 yields 45000;
			// the first-inquiry delay is converted the same way, while the expiration stays in
			// minutes.
			responseData.setInquiryTimeout(qrCodeData.getInquiryTimeoutInSeconds() * 1000);
			responseData.setDelayBeforeFirstInquiry(qrCodeData.getDelayBeforeFirstInquiryInSeconds() * 1000);
			responseData.setTecbanQrcodeExpirationInMinutes(qrCodeData.getQrcodeExpirationInMinutes());
			// The host's cancel-operation flag is exposed as canInvalidateOperation.
			responseData.setCanInvalidateOperation(qrCodeData.isCanCancelOperation());
		}


		return responseData;
	}


}
