/*
 * Requests a sales summary for a time range from the host, turns each returned row into an item
 * and accumulates the same rows into one totals object. execute sends the request, then for every
 * row parses the fields, adds the item to the summary list and passes it to addToTotals.
 * addToTotals updates the shared totals object in place. The result is a single summary wrapped in
 * a one-element list.
 */
package br.com.ralvelio.p2.internal.processors;

import android.content.Context;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.message.ProtoMessage;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryItemResponseData;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryResponseData;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryTotalResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Consulta no host o resumo das vendas do terminal num período: uma linha por bandeira e forma de
 * pagamento, com a quantidade e o valor; os totais por bandeira e por forma de pagamento são
 * somados aqui.
 */
public class GetTransactionsSummaryProcessor extends BaseProcessor {

	/**
	 * Passed to send with the request; each processor here uses its own type value.
	 */
	private static final int MESSAGE_TYPE = 43;

	/**
	 * The start and end of the queried range are sent to the host and copied unchanged into the
	 * returned summary.
	 */
	private long initialTimestamp;

	private long finalTimestamp;


	public GetTransactionsSummaryProcessor(Context context, String serialNumber, int softwareVersion, List<Integer> acquirerIndexKeys,
										   long initialTimestamp, long finalTimestamp) {
		super(context, serialNumber, softwareVersion, acquirerIndexKeys);

		this.initialTimestamp = initialTimestamp;
		this.finalTimestamp = finalTimestamp;
	}


	public List<TransactionsSummaryResponseData> execute() throws Exception {

		validateTerminalData(true);

		ProtoMessage requestMsg = createMessage();
		requestMsg.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
		// The query takes an NSU from NsuTransactionHelper, as the confirm and undo requests do.
		requestMsg.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
		requestMsg.setAcquirerMasterKeyIndex(session.getAcquirerMasterKeyIndex());
		requestMsg.setInitialTimestamp(initialTimestamp);
		requestMsg.setFinalTimestamp(finalTimestamp);

		ProtoMessage response = send(requestMsg, MESSAGE_TYPE, TRANSACTION_TIMEOUT);

		if (response.getResponseCode() != 0) {
			handleErrorResponse(response);
		}

		TransactionsSummaryResponseData summary = new TransactionsSummaryResponseData();
		summary.setInitialTimestamp(initialTimestamp);
		summary.setFinalTimestamp(finalTimestamp);
		// The item list and the totals start empty, so a response with no rows yields a summary
		// with no items and untouched totals.
		summary.setItems(new ArrayList<TransactionsSummaryItemResponseData>());
		TransactionsSummaryTotalResponseData total = new TransactionsSummaryTotalResponseData();
		summary.setTotalData(total);

		/* Linhas: bandeira;forma de pagamento;quantidade;valor em centavos. */
		for (String row : response.getSummaryRows()) {
			// Fields are read by position and parsed as integers or longs, so a row with fewer
			// than four fields or a non-numeric value throws and aborts the whole summary.
			String[] fields = row.split(";");
			TransactionsSummaryItemResponseData item = new TransactionsSummaryItemResponseData();
			item.setBrand(Brand.fromValue(Integer.parseInt(fields[0])));
			item.setPaymentMethod(PaymentMethod.fromValue(Integer.parseInt(fields[1])));
			item.setNumberOfTransactions(Integer.parseInt(fields[2]));
			// The amount stays in integer cents on the item; only the totals convert it to a
			// decimal.
			item.setTotalAmount(Long.parseLong(fields[3]));
			summary.getItems().add(item);
			addToTotals(total, item);
		}

		// Collections.singletonList returns an immutable list, so callers cannot add to it.
		return Collections.singletonList(summary);
	}


	/**
	 * Adds one item to the running totals. Every item adds its quantity and amount to the general
	 * counters. It then adds to at most one brand counter and to one payment-method counter or one
	 * Pix split counter.
	 */
	private static void addToTotals(TransactionsSummaryTotalResponseData total, TransactionsSummaryItemResponseData item) {
		int quantity = item.getNumberOfTransactions();
		// Cents become a decimal with scale 2, so a row amount of 12345 adds 123.45 to each
		// matching total.
		BigDecimal amount = BigDecimal.valueOf(item.getTotalAmount(), 2);

		total.setGeneralQuantity(total.getGeneralQuantity() + quantity);
		total.setGeneralAmount(total.getGeneralAmount().add(amount));

		// A null brand skips this switch, and brands without a case fall to default, so such items
		// count only in the general and payment-method totals.
		if (item.getBrand() != null) {
			switch (item.getBrand()) {
				case VISA:
					total.setVisaQuantity(total.getVisaQuantity() + quantity);
					total.setVisaAmount(total.getVisaAmount().add(amount));
					break;
				case MASTERCARD:
					total.setMasterQuantity(total.getMasterQuantity() + quantity);
					total.setMasterAmount(total.getMasterAmount().add(amount));
					break;
				case ELO:
					total.setEloQuantity(total.getEloQuantity() + quantity);
					total.setEloAmount(total.getEloAmount().add(amount));
					break;
				case AMEX:
					total.setAmexQuantity(total.getAmexQuantity() + quantity);
					total.setAmexAmount(total.getAmexAmount().add(amount));
					break;
				case GOOD_CARD:
					total.setGoodcardQuantity(total.getGoodcardQuantity() + quantity);
					total.setGoodcardAmount(total.getGoodcardAmount().add(amount));
					break;
				case TICKET_LOG:
					total.setTicketlogQuantity(total.getTicketlogQuantity() + quantity);
					total.setTicketlogAmount(total.getTicketlogAmount().add(amount));
					break;
				case HIPERCARD:
					total.setHipercardQuantity(total.getHipercardQuantity() + quantity);
					total.setHipercardAmount(total.getHipercardAmount().add(amount));
					break;
				case RALVELIO:
					total.setRalvelioQuantity(total.getRalvelioQuantity() + quantity);
					total.setRalvelioAmount(total.getRalvelioAmount().add(amount));
					break;
				case PIX:
					total.setPixQuantity(total.getPixQuantity() + quantity);
					total.setPixAmount(total.getPixAmount().add(amount));
					break;
				case TECBAN_WITHDRAWAL:
					total.setTecbanWithdrawalQuantity(total.getTecbanWithdrawalQuantity() + quantity);
					total.setTecbanWithdrawalAmount(total.getTecbanWithdrawalAmount().add(amount));
					break;
				default:
					break;
			}
		}

		// Pix items are split only by whether the method is CREDIT_ONE_INSTALLMENT and never reach
		// the payment-method switch. Any other method, null included, lands in the in-installments
		// counters.
		if (item.getBrand() == Brand.PIX) {
			if (item.getPaymentMethod() == PaymentMethod.CREDIT_ONE_INSTALLMENT) {
				total.setPixNoInstallmentsQuantity(total.getPixNoInstallmentsQuantity() + quantity);
				total.setPixNoInstallmentsAmount(total.getPixNoInstallmentsAmount().add(amount));
			} else {
				total.setPixInInstallmentsQuantity(total.getPixInInstallmentsQuantity() + quantity);
				total.setPixInInstallmentsAmount(total.getPixInInstallmentsAmount().add(amount));
			}
		} else if (item.getPaymentMethod() != null) {
			switch (item.getPaymentMethod()) {
				case CREDIT_ONE_INSTALLMENT:
				// This method and CREDIT_ONE_INSTALLMENT both add to the same credit counters.
				case MOBILE_NUMBER_AND_TOKEN:
					total.setCreditQuantity(total.getCreditQuantity() + quantity);
					total.setCreditAmount(total.getCreditAmount().add(amount));
					break;
				case CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST:
					total.setInstallmentsWithoutInterestQuantity(total.getInstallmentsWithoutInterestQuantity() + quantity);
					total.setInstallmentsWithoutInterestAmount(total.getInstallmentsWithoutInterestAmount().add(amount));
					break;
				case CREDIT_IN_INSTALLMENTS_WITH_INTEREST:
					total.setInstallmentsWithInterestQuantity(total.getInstallmentsWithInterestQuantity() + quantity);
					total.setInstallmentsWithInterestAmount(total.getInstallmentsWithInterestAmount().add(amount));
					break;
				case DEBIT:
					total.setDebitQuantity(total.getDebitQuantity() + quantity);
					total.setDebitAmount(total.getDebitAmount().add(amount));
					break;
				case PRE_AUTHORIZATION:
					total.setPreAuthorizationQuantity(total.getPreAuthorizationQuantity() + quantity);
					total.setPreAuthorizationAmount(total.getPreAuthorizationAmount().add(amount));
					break;
				case CARD_WITHDRAWAL:
					total.setCardWithdrawQuantity(total.getCardWithdrawQuantity() + quantity);
					total.setCardWithdrawAmount(total.getCardWithdrawAmount().add(amount));
					break;
				case MOBILE_NUMBER_WITHDRAWAL_TOKEN:
				// Both withdrawal variants share the mobile withdrawal counters; methods without a
				// case add nothing here.
				case MOBILE_NUMBER_WITHDRAWAL_PASSWORD:
					total.setMobileWithdrawQuantity(total.getMobileWithdrawQuantity() + quantity);
					total.setMobileWithdrawAmount(total.getMobileWithdrawAmount().add(amount));
					break;
				default:
					break;
			}
		}
	}
}
