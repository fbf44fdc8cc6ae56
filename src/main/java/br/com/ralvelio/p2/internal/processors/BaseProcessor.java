package br.com.ralvelio.p2.internal.processors;

import android.content.Context;
import android.os.StrictMode;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.constants.GlobalConstants;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.helpers.HostErrorDescriptionHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.SessionDbHelper;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.message.ALEPackage;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base dos processadores de mensagens com o host: dados do terminal, sessão gravada no logon,
 * montagem da mensagem e tratamento das respostas de erro.
 */
public abstract class BaseProcessor {

	/** Tempo limite das mensagens de transação, em milissegundos. */
	protected static final int TRANSACTION_TIMEOUT = 30 * 1000;

	protected Context context;

	protected String serialNumber;

	protected int softwareVersion;

	protected List<Integer> acquirerIndexKeys;

	/* Sessão gravada no último logon; null se o terminal ainda não fez logon. */
	protected SessionEntity session;


	public BaseProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys) {
		this.context = context;
		this.serialNumber = serialNumber;
		this.softwareVersion = softwareVersion;
		this.acquirerIndexKeys = acquirerIndexKeys;
		this.session = new SessionDbHelper(context).selectSession();
	}


	/**
	 * Mensagem com os dados do terminal: número de série, versão do software, tipo de terminal e
	 * índices das chaves.
	 */
	protected ProtoMessage createMessage() {
		ProtoMessage message = new ProtoMessage(context);
		message.setSerialNumber(serialNumber);
		message.setSoftwareVersion(softwareVersion);
		message.setTerminalType(GlobalConstants.TERMINAL_TYPE);
		if (acquirerIndexKeys != null) {
			byte[] keys = new byte[acquirerIndexKeys.size()];
			for (int i = 0; i < keys.length; i++) {
				keys[i] = (byte) (int) acquirerIndexKeys.get(i);
			}
			message.setAcquirerIndexKeys(keys);
		}
		return message;
	}


	/**
	 * Lança a ValidationException da resposta de erro do host, com o texto do código de resposta.
	 */
	protected void handleErrorResponse(ProtoMessage response) throws Exception {
		int responseCode = response.getResponseCode();
		throw new ValidationException(String.valueOf(responseCode),
				HostErrorDescriptionHelper.hostErrorCodeToString(context, responseCode),
				response.getAcquirerResponseCode(), response.getIssuerEmvData(),
				response.isFieldActive(ProtoMessage.BRAND) ? Brand.fromValue(response.getBrand()) : null);
	}


	/**
	 * Valida os dados do terminal e, se pedido, a sessão.
	 */
	protected void validateTerminalData(boolean sessionRequired) throws ValidationException {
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
		if (sessionRequired && session == null) {
			throw new ValidationException(context.getString(R.string.ralvelio_p2_sdk_internal_error_session_not_initialized));
		}
	}


	/**
	 * Fecha a mensagem com o tipo informado, envia pelo socket e abre a resposta.
	 */
	protected ProtoMessage send(ProtoMessage requestMsg, int messageType, int timeout) throws Exception {
		StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(threadPolicy);

		requestMsg.closeMessage(messageType);

		/* Preparar o pacote criptografado para ser enviado via socket. */
		ALEPackage alePackage = new ALEPackage(context);
		byte[] packageToSend = alePackage.getPackageToSend(requestMsg.getMessage(), 0);
		byte[] responsePackage = SwitchSocketClient.getInstance().sendMessage(context, packageToSend, timeout);

		ProtoMessage response = new ProtoMessage(context);
		if (!response.openMessage(alePackage.getReceivedPackage(responsePackage), true)) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_opening_message), null);
		}
		return response;
	}


	/**
	 * Lança erro de validação listando os campos obrigatórios que o host não retornou.
	 */
	protected void validateRequiredFields(ProtoMessage response, int... fields) throws ValidationException {
		List<Integer> fieldsWithError = new ArrayList<>();
		for (int field : fields) {
			if (!response.isFieldActive(field)) {
				fieldsWithError.add(field);
			}
		}
		if (fieldsWithError.size() > 0) {
			throw new ValidationException(ErrorCode.VALIDATION_ERROR.getStringValue(),
					context.getString(R.string.ralvelio_p2_sdk_internal_error_required_fields_were_not_returned_host) + Arrays.toString(fieldsWithError.toArray()), null);
		}
	}


	/**
	 * Dados de uma transação aprovada pelo host.
	 */
	protected SendTransactionResponseData readTransactionResponse(ProtoMessage response) throws Exception {
		validateRequiredFields(response, ProtoMessage.HOST_TIMESTAMP, ProtoMessage.AUTHORIZATION_CODE, ProtoMessage.NSU_BRIDGE);

		SendTransactionResponseData responseData = new SendTransactionResponseData();
		responseData.setHostTimestamp(response.getHostTimestamp());
		responseData.setNsuAcquirer(response.getNsuAcquirer());
		responseData.setAuthorizationCode(response.getAuthorizationCode());
		responseData.setNsuRalvelio(response.getNsuBridge());
		responseData.setBrand(Brand.fromValue(response.getBrand()));
		responseData.setExtraData(response.getExtraData());
		responseData.setIssuerEMVData(response.getIssuerEmvData());
		return responseData;
	}
}
