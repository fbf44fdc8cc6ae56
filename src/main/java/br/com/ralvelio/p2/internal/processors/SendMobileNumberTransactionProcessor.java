package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;

import java.util.List;

/**
 * Envia ao host uma transação de conta digital: celular do cliente, canal escolhido e token ou
 * senha.
 */
public class SendMobileNumberTransactionProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 24;

	private SendMobileNumberTransactionRequestData requestData;


	public SendMobileNumberTransactionProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
												SendMobileNumberTransactionRequestData requestData) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.requestData = requestData;
	}


	public SendTransactionResponseData execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(requestData.getTransactionTimestamp());
		requestMsg.setNsuTransaction(requestData.getNsuTransaction());
		requestMsg.setAmount(requestData.getAmount());
		requestMsg.setPaymentMethod(requestData.getPaymentMethod().value);
		requestMsg.setInstallmentsNumber(requestData.getInstallmentsNumber());
		requestMsg.setCaptureType(CaptureType.DIGITAL_ACCOUNT.value);
		requestMsg.setCustomerMobileNumber(requestData.getMobileNumber());
		requestMsg.setToken(requestData.getToken());
		if (requestData.getCustomerChannel() != null) {
			requestMsg.setCustomerChannel(requestData.getCustomerChannel().getMerchantId() + ";" + requestData.getCustomerChannel().getChannelId());
		}
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		validateRequiredFields(response, ProtoMessage.HOST_TIMESTAMP, ProtoMessage.AUTHORIZATION_CODE, ProtoMessage.NSU_BRIDGE);

		SendTransactionResponseData responseData = new SendTransactionResponseData();
		responseData.setHostTimestamp(response.getHostTimestamp());
		responseData.setNsuAcquirer(response.getNsuAcquirer());
		responseData.setAuthorizationCode(response.getAuthorizationCode());
		responseData.setNsuRalvelio(response.getNsuBridge());
		responseData.setBrand(Brand.fromValue(response.getBrand()));
		responseData.setExtraData(response.getExtraData());
		return responseData;
	}
}
