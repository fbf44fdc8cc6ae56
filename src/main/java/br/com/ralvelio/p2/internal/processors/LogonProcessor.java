/*
 * Performs the terminal logon: sends the merchant, terminal and operator credentials, checks that
 * the host returned the required fields, and stores what came back. After the response, the
 * session, the parameters and the tables are persisted in that order, each through its own helper.
 * The AID and CAPK rows are not stored here. They are returned to the caller together with the
 * acquirer id, the host timestamp and whether the terminal keys were updated.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.constants.SharedPreferencesKeys;
import br.com.ralvelio.p2.internal.dataaccess.entities.AidTableComplementEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.BinProductEntity;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.internal.dataaccess.helpers.AidTableComplementDbHelper;
import br.com.ralvelio.p2.internal.dataaccess.helpers.BinProductDbHelper;
import br.com.ralvelio.p2.internal.dataaccess.helpers.ProductParametersDbHelper;
import br.com.ralvelio.p2.internal.dataaccess.helpers.SessionDbHelper;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.EncryptionKeyHelper;
import br.com.ralvelio.p2.internal.helpers.PaymentMethodParametersHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.internal.models.GeneralParameters;
import br.com.ralvelio.p2.internal.models.TransactionParameters;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.singletons.SharedPreferencesSingleton;
import br.com.ralvelio.p2.vo.response.LogonResponseData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Logon do terminal no host: grava a sessão, os parâmetros, as tabelas de BIN, produtos e
 * complementos de AID e a versão das tabelas, e retorna as tabelas de AID e CAPK para o pinpad.
 */
public class LogonProcessor extends BaseProcessor {

	private static final int MESSAGE_TYPE = 10;

	private int logicalKeyIndex;

	private String merchantCode;

	private int terminalIndex;

	private String operatorCode;

	private String operatorPassword;


	/**
	 * The list of key indexes goes to the base class, while logicalKeyIndex is the single index
	 * sent in the request.
	 */
	public LogonProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> logicalKeysIndexes,
						  int logicalKeyIndex, String merchantCode, int terminalIndex, String operatorCode, String operatorPassword) {
		super(context, serialNumber, softwareVersion, logicalKeysIndexes);

		this.logicalKeyIndex = logicalKeyIndex;
		this.merchantCode = merchantCode;
		this.terminalIndex = terminalIndex;
		this.operatorCode = operatorCode;
		this.operatorPassword = operatorPassword;
	}


	/**
	 * The terminal data check runs with false, unlike every other processor here, which passes
	 * true.
	 */
	public LogonResponseData execute() throws Exception {

		/* Validar campos recebidos. */
		validateTerminalData(false);

		/* Montar request. */
		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		requestMsg.setLogicalKeyIndex(logicalKeyIndex);
		requestMsg.setMerchantCode(merchantCode);
		requestMsg.setTerminalIndex(terminalIndex);
		requestMsg.setOperatorCode(operatorCode);
		requestMsg.setPassword(operatorPassword);

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		/* Validar dados do host. */
		validateRequiredFields(response, ProtoMessage.MERCHANT_ID, ProtoMessage.AID_ROWS, ProtoMessage.CAPK_ROWS,
				ProtoMessage.ACQUIRER_ID, ProtoMessage.TABLES_VERSION, ProtoMessage.GENERAL_PARAMETERS);

		// Session, parameters and tables are written in separate steps with no rollback, so an
		// exception in a later step leaves the earlier ones already saved.
		saveSession(response);
		saveParameters(response);
		saveTables(response);

		LogonResponseData responseData = new LogonResponseData();
		responseData.setTerminalKeysUpdated(response.isTerminalKeysUpdated());
		responseData.setAidRows(response.getAidRows());
		responseData.setCapkRows(response.getCapkRows());
		responseData.setAcquirerId(response.getAcquirerId());
		responseData.setHostTimestamp(response.getHostTimestamp());
		return responseData;
	}


	/**
	 * Copies the merchant and acquirer identity from the response into a new session entity and
	 * saves it with SessionDbHelper.
	 */
	private void saveSession(ProtoMessage response) {
		SessionEntity session = new SessionEntity();
		session.setMerchantId(response.getMerchantId());
		session.setChannelId(response.getChannelId());
		session.setAcquirerMerchantId(response.getAcquirerMerchantId());
		session.setAcquirerTerminalId(response.getAcquirerTerminalId());
		// The session's acquirer id comes from getSessionAcquirerId, which is separate from the
		// getAcquirerId value returned to the caller.
		session.setAcquirerId(response.getSessionAcquirerId());
		session.setAcquirerMasterKeyIndex(response.getAcquirerMasterKeyIndex());
		session.setMerchantName(response.getMerchantName());
		session.setCpfCnpj(response.getCpfCnpj());
		session.setAddress(response.getAddress());
		session.setCity(response.getCity());
		session.setMerchantCategoryCode(response.getMerchantCategoryCode());
		session.setCountryInitials(response.getCountryInitials());
		session.setCurrencyCode(response.getCurrencyCode());
		new SessionDbHelper(context).save(session);
	}


	/**
	 * Parses the three parameter blocks and hands each to ParametersSingleton. General and
	 * transaction parameters are JSON read with Gson; payment-method parameters go through
	 * PaymentMethodParametersHelper.
	 */
	private void saveParameters(ProtoMessage response) {
		ParametersSingleton parameters = ParametersSingleton.getInstance();
		parameters.setGeneralParameters(context, new Gson().fromJson(response.getGeneralParameters(), GeneralParameters.class));
		parameters.setPaymentMethodParameters(context, PaymentMethodParametersHelper.read(response.getPaymentMethodParameters()));
		// A TypeToken is needed because Gson cannot recover the element type of a generic list;
		// when the response has no transaction parameters, null is stored instead of parsing.
		List<TransactionParameters> transactionParameters = response.getTransactionParameters() == null ? null
				: new Gson().<List<TransactionParameters>>fromJson(response.getTransactionParameters(),
				new TypeToken<ArrayList<TransactionParameters>>() {}.getType());
		parameters.setTransactionParameters(context, transactionParameters);
	}


	/**
	 * Rebuilds the local BIN, product-parameter, AID complement and encryption key tables from the
	 * response, each through a replaceAll call, and finally records the tables version.
	 */
	private void saveTables(ProtoMessage response) {
		/* Faixas de BIN: início;fim;bandeira;produtos;categorias. */
		List<BinProductEntity> binProducts = new ArrayList<>();
		for (String row : response.getBinRows()) {
			// The -1 limit keeps trailing empty fields, so a row like 100;199;2;; still has five
			// fields, with empty product codes and categories. Start, end and brand must be
			// numeric.
			String[] fields = row.split(";", -1);
			BinProductEntity binProduct = new BinProductEntity();
			binProduct.setBinStart(Long.parseLong(fields[0]));
			binProduct.setBinEnd(Long.parseLong(fields[1]));
			binProduct.setBrand(Integer.parseInt(fields[2]));
			binProduct.setProductCodes(fields[3]);
			binProduct.setCategories(fields[4]);
			binProducts.add(binProduct);
		}
		new BinProductDbHelper(context).replaceAll(binProducts);

		new ProductParametersDbHelper(context).replaceAll(response.getProductParameters());

		/* Complementos de AID: índice;capacidades;capacidades adicionais;limite celular;CDCVM;
		   percentual máximo;percentual;valor limite. */
		List<AidTableComplementEntity> complements = new ArrayList<>();
		for (String row : response.getAidComplementRows()) {
			// This uses the same -1 limit as the BIN rows. Only the table index is parsed; the
			// other seven fields are stored as raw strings.
			String[] fields = row.split(";", -1);
			AidTableComplementEntity complement = new AidTableComplementEntity();
			complement.setTableIndex(Integer.parseInt(fields[0]));
			complement.setContactlessTerminalCapabilities(fields[1]);
			complement.setContactlessAdditionalTerminalCapabilities(fields[2]);
			complement.setContactlessMobileTransactionLimit(fields[3]);
			complement.setSupportCardholderDeviceVerification(fields[4]);
			complement.setMaxTargetPercentage(fields[5]);
			complement.setTargetPercentage(fields[6]);
			complement.setThresholdValue(fields[7]);
			complements.add(complement);
		}
		new AidTableComplementDbHelper(context).replaceAll(complements);

		EncryptionKeyHelper.replaceAll(context, response.getEncryptionKeyRows());

		// The tables version is written last, so if parsing any table row throws, the stored
		// version is not advanced.
		SharedPreferencesSingleton.getInstance().putString(context, SharedPreferencesKeys.KEY_TABLES_VERSION, response.getTablesVersion());
	}
}
