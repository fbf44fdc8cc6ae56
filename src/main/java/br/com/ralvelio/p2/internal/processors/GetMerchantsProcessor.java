/*
 * Fetches from the switch host the merchants with their channels and password settings for this
 * terminal. execute checks only the serial number and software version. It builds a request with
 * timestamp, NSU and formatted session data, then sends it through ALEPackage and
 * SwitchSocketClient. On a zero response code, MerchantLayoutReader reads the generic data into
 * one MerchantResponseData per entry.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;
import android.os.StrictMode;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.SessionHelper;
import br.com.ralvelio.p2.internal.layouts.MerchantLayout;
import br.com.ralvelio.p2.internal.layouts.readers.MerchantLayoutReader;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.vo.response.MerchantResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetMerchantsProcessor extends BaseProcessor {

	
	/**
	 * Takes no acquirer index keys and passes null to the base class, so validateRequestData does
	 * not check them.
	 */
	public GetMerchantsProcessor(
			Context context, String serialNumber, int softwareVersion) {
		super(context, serialNumber, softwareVersion, null);

	}


	/**
	 * Valida todos os dados recebidos e dispara exceção se houver erros de validação.
	 */
	private void validateRequestData() throws ValidationException {
		// Checks run in order and stop at the first failure.
		if (serialNumber == null || serialNumber.isEmpty()) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_serial_number), null);
		}
		if (softwareVersion == 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_empty_software_version), null);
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
	 * Retorna uma lista com os estabelecimentos e seus respectivos canais.
	 */
	public List<MerchantResponseData> execute() throws Exception {
		
		// Stays empty when the host lists no merchants or when handleErrorResponse returns without
		// throwing.
		List<MerchantResponseData> responseData = new ArrayList<>();

		/* Validar campos recebidos. */
		validateRequestData();

		// Permits all operations on the calling thread so the blocking socket call is not flagged;
		// the policy persists on the thread.
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        // The NSU is fetched after input validation and before the request is built.
        NsuTransactionHelper helper = new NsuTransactionHelper(context);
		int nsuTerminal = helper.getNextNsuTransaction();

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();

        requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setNsuTransaction(nsuTerminal);
		requestMsg.setLastMerchantLoggedTerminal(SessionHelper.getSessionDataFormatted(session));

        // Closed after the three fields above are set.
        requestMsg.closeMessage(40);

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

		// Zero is success; any other code skips validation and list building.
		if (response.getResponseCode() != 0){
			handleErrorResponse(response);
		}
		else {

			/* Validar dados do host. */
			validateResponse(response);

			MerchantLayoutReader layoutReader = new MerchantLayoutReader(context);
			List<MerchantLayout> layoutList = layoutReader.readList(response.getGenericData());
			
			// Each layout becomes one result item in reader order; the merchant id is cast to int
			// before it is stored.
			for (MerchantLayout layout :layoutList){
				MerchantResponseData merchantResponseData = new MerchantResponseData();
				
				merchantResponseData.setIdTerminal(layout.getIdTerminal());
				merchantResponseData.setMerchantId((int)layout.getMerchantId());
				merchantResponseData.setMerchantName(layout.getMerchantName());
				merchantResponseData.setChannelId(layout.getChannelId());
				merchantResponseData.setChannelName(layout.getChannelName());
				// The password request flag and length are copied from the layout unchanged.
				merchantResponseData.setRequestPassword(layout.getRequestPassword());
				merchantResponseData.setPasswordLength(layout.getPasswordLength());
				
				responseData.add(merchantResponseData);
				
			}
		}

		return responseData;
	}

}
