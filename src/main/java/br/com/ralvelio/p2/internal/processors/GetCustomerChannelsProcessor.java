/*
 * Queries the switch host for the channels tied to a customer mobile number and returns them as a
 * list of CustomerChannelResponseData. execute checks the constructor inputs and requires a
 * session. It then builds the request with formatted session data, timestamp, NSU, mobile number,
 * payment method and the session's acquirer master key index. The request is sent encrypted
 * through ALEPackage and SwitchSocketClient with a 20000 timeout. On a zero response code,
 * CustomerChannelLayoutReader reads the generic data and each entry becomes one result item; a
 * nonzero code goes to handleErrorResponse.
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
import br.com.ralvelio.p2.internal.helpers.SessionHelper;
import br.com.ralvelio.p2.internal.layouts.CustomerChannelLayout;
import br.com.ralvelio.p2.internal.layouts.readers.CustomerChannelLayoutReader;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetCustomerChannelsProcessor extends BaseProcessor {



	/* Identificação do cliente necessária para esta consulta. */
    private String mobileNumber;

	/* Tipo de Pagamento. */
	private PaymentMethod paymentMethod;


	/**
	 * Stores mobileNumber and paymentMethod as given; paymentMethod must be non-null because
	 * execute reads paymentMethod.value, and mobileNumber is never validated.
	 */
	public GetCustomerChannelsProcessor(
			Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys, String mobileNumber, PaymentMethod paymentMethod) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.mobileNumber = mobileNumber;
		this.paymentMethod = paymentMethod;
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
		// Only GENERIC_DATA is required here, so the reported list has at most one entry.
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
	 * Retorna uma lista com os canais do cliente identificado pelo número de celular.
	 */
	public List<CustomerChannelResponseData> execute() throws Exception {

		// Stays empty when the host lists no channels or when handleErrorResponse returns without
		// throwing.
		List<CustomerChannelResponseData> responseData = new ArrayList<>();

		/* Validar campos recebidos. */
		validateRequestData();

		// Permits all operations on the calling thread so the blocking socket call is not flagged;
		// the policy stays on the thread afterwards.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

		// The session is read below for formatted session data and the acquirer master key index,
		// so it must exist before the request is built.
		if (session == null) {
			throw new ValidationException(context.getString(R.string.ralvelio_p2_sdk_internal_error_session_not_initialized));
		}

		// The NSU is fetched only after validation and the session check have passed.
		NsuTransactionHelper helper = new NsuTransactionHelper(context);
		int nsuTerminal = helper.getNextNsuTransaction();

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();

		requestMsg.setLastMerchantLoggedTerminal(SessionHelper.getSessionDataFormatted(session));
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(nsuTerminal);
		requestMsg.setCustomerMobileNumber(mobileNumber);
		requestMsg.setPaymentMethod(paymentMethod.value);
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		// Closed after every field is set.
		requestMsg.closeMessage(25);

		/* Preparar o pacote criptografado para ser enviado via socket. */
		ALEPackage alePackage = new ALEPackage(context);
		byte[] packageToSend = alePackage.getPackageToSend(requestMsg.getMessage(), 0);

		// Uses 20000 as the timeout, against 30000 in the Tecban QR code processor.
		byte[] responsePackage = SwitchSocketClient.getInstance().sendMessage(context, packageToSend, 20000);
		byte[] bytesMessage = alePackage.getReceivedPackage(responsePackage);

		/* Manipular response. */
		ProtoMessage response = new ProtoMessage(context);
		// A parse failure reported by openMessage becomes a ValidationException.
		if (!response.openMessage(bytesMessage, true)) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
		}

		// Zero is success; any other code skips validation and list building.
		if (response.getResponseCode() != 0){
			handleErrorResponse(response);
		}
		else {

			/* Validar dados do host. */
			validateResponse(response);

			CustomerChannelLayoutReader layoutReader = new CustomerChannelLayoutReader(context);
			// The reader turns the generic data bytes into one layout per channel.
			List<CustomerChannelLayout> layoutList = layoutReader.readList(response.getGenericData());

			// One result item per layout in reader order, carrying only merchant id, channel id
			// and channel name.
			for (CustomerChannelLayout layout :layoutList){
				CustomerChannelResponseData customerChannelResponseData = new CustomerChannelResponseData();

				customerChannelResponseData.setMerchantId(layout.getMerchantId());
				customerChannelResponseData.setChannelId(layout.getChannelId());
				customerChannelResponseData.setChannelName(layout.getChannelName());

				responseData.add(customerChannelResponseData);

			}
		}

		return responseData;
	}

}
