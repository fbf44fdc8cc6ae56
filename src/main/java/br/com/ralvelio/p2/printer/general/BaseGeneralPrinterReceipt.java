/*
 * Builds the text pieces of printed receipts: the logo bitmap, capture-type codes, titles,
 * payment-method captions and labels, address lines, fixed-width amount lines and ID headers. Each
 * helper is a stateless static method that maps a CaptureType or PaymentMethod through if/else
 * chains to Portuguese receipt text. Unmatched or null enum values yield an empty string or no
 * caption rather than an error. Column widths of 22, 5 and 16 and a line width of 48 are kept
 * consistent across the amount and join helpers.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.Utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

class BaseGeneralPrinterReceipt {
	static Bitmap loadPrinterLogo(Context context) {
		// The cast assumes the printer logo resource decodes to a BitmapDrawable.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ralvelio_p2_sdk_logo_printer);

		return bitmapDrawable.getBitmap();
	}

	/**
	 * Produces "ONL-" plus a one-letter code, for example EMV_CHIP gives "ONL-C" and
	 * MANUAL_CARD_ENTRY gives "ONL-D".
	 */
	static String captureTypeCode(CaptureType captureType) {
		StringBuilder code = new StringBuilder("ONL-");

		if (captureType == CaptureType.MANUAL_CARD_ENTRY || captureType == CaptureType.MANUAL_CARD_ENTRY_FALLBACK) {
			code.append("D");
		} else if (captureType == CaptureType.MAGNETIC_STRIPE || captureType == CaptureType.MAGNETIC_STRIPE_FALLBACK) {
			code.append("T");
		} else if (captureType == CaptureType.EMV_CHIP || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {
			code.append("C");
		} else if (captureType == CaptureType.CONTACTLESS_EMV_CHIP || captureType == CaptureType.CONTACTLESS_MAGNETIC_STRIPE) {
			code.append("L");
		} else {
			// Any other capture type, or null, clears the prefix so the result is "" instead of a
			// bare "ONL-".
			code.setLength(0);
		}

		return code.toString();
	}

	/**
	 * Methods outside the debit, credit and withdrawal groups, such as PRE_AUTHORIZATION,
	 * TECBAN_WITHDRAWAL or null, give an empty title.
	 */
	static String cancellationTitle(PaymentMethod paymentMethod) {
		StringBuilder title = new StringBuilder();

		if (paymentMethod == PaymentMethod.DEBIT) {
			title.append("CANCELAMENTO DE DÉBITO");
		} else if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT || paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST || paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST || paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
			title.append("CANCELAMENTO DE CRÉDITO");
		} else if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL || paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN || paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
			title.append("CANCELAMENTO DE SAQUE");
		}

		return title.toString();
	}

	/**
	 * Columns are caption 22, quantity 5 zero-padded, a 3-space gap, then amount 16. If the method
	 * has no caption, the first column is missing and the rest shifts left.
	 */
	static String paymentOptionLine(PaymentMethod paymentMethod, int quantity, long amount, boolean isPix) {
		StringBuilder lineSummary = new StringBuilder();

		String paymentMethodCaption = null;
		if (paymentMethod == PaymentMethod.DEBIT) {
			paymentMethodCaption = "Débito à vista";
		} else if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT || paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
			// isPix only changes the caption for these two credit-style branches and for
			// interest-free instalments.
			paymentMethodCaption = isPix ? "Pix à vista" : "Crédito à vista";
		} else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST) {
			paymentMethodCaption = isPix ? "Pix parcelado" : "Parcelado sem juros";
		} else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST) {
			paymentMethodCaption = "Parcelado com juros";
		} else if (paymentMethod == PaymentMethod.PRE_AUTHORIZATION) {
			paymentMethodCaption = "Pré-autorização";
		} else if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL) {
			paymentMethodCaption = "Saque cartão";
		} else if (paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN || paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
			paymentMethodCaption = "Saque conta digital";
		} else if (paymentMethod == PaymentMethod.TECBAN_WITHDRAWAL) {
			paymentMethodCaption = "Saque digital";
		}
		if (paymentMethodCaption != null) {
			lineSummary.append(Utilities.STRINGS.padRight(paymentMethodCaption, ' ', 22));
		}

		lineSummary.append(Utilities.STRINGS.padLeft(String.valueOf(quantity), '0', 5));
		lineSummary.append("   ");

		// Amount is in cents and is divided to two decimals with HALF_EVEN, so 12345 becomes
		// 123.45 before currency masking.
		BigDecimal amountAsDecimal = new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
		String amountAsCurrency = Currency.maskCurrency(amountAsDecimal.doubleValue(), Currency.BRAZILIAN_REAL);
		lineSummary.append(Utilities.STRINGS.padRight("R$" + amountAsCurrency, ' ', 16));

		return lineSummary.toString();
	}

	static String installmentsLabel(PaymentMethod paymentMethod, short installments) {
		StringBuilder installmentsLabel = new StringBuilder();

		// The instalment count appears only in the two instalment branches, zero-padded to two
		// digits, so 3 reads "PARCELADO SEM JUROS EM 03 PARCELAS", and any other method ignores
		// it.
		if (paymentMethod == PaymentMethod.DEBIT) {
			installmentsLabel.append("DÉBITO À VISTA");
		} else if (paymentMethod == PaymentMethod.CREDIT_ONE_INSTALLMENT || paymentMethod == PaymentMethod.MOBILE_NUMBER_AND_TOKEN) {
			installmentsLabel.append("CRÉDITO À VISTA");
		} else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST) {
			installmentsLabel.append("PARCELADO SEM JUROS EM ");
			installmentsLabel.append(Utilities.STRINGS.padLeft(String.valueOf(installments), '0', 2));
			installmentsLabel.append(" PARCELAS");
		} else if (paymentMethod == PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST) {
			installmentsLabel.append("PARCELADO COM JUROS EM ");
			installmentsLabel.append(Utilities.STRINGS.padLeft(String.valueOf(installments), '0', 2));
			installmentsLabel.append(" PARCELAS");
		} else if (paymentMethod == PaymentMethod.PRE_AUTHORIZATION) {
			installmentsLabel.append("PRÉ-AUTORIZAÇÃO");
		} else if (paymentMethod == PaymentMethod.CARD_WITHDRAWAL) {
			installmentsLabel.append("SAQUE");
		} else if (paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_TOKEN || paymentMethod == PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD) {
			installmentsLabel.append("SAQUE CONTA DIGITAL");
		} else if (paymentMethod == PaymentMethod.TECBAN_WITHDRAWAL) {
			installmentsLabel.append("SAQUE DIGITAL");
		}

		return installmentsLabel.toString();
	}

	static String addressLines(SessionEntity session) {
		// A null address or city makes trim throw, so both must be present in the session.
		return session.getAddress().trim() + "\n" + session.getCity().trim() + "\n";
	}

	static String saleAmountLine(String operationResult, int quantity, BigDecimal amount) {
		StringBuilder valueLine = new StringBuilder();
		// Unlike cancelAmountLine, the result text is padded into the 22-character caption column
		// here.
		valueLine.append(Utilities.STRINGS.padRight(operationResult, ' ', 22));

		String quantityAsString = String.valueOf(quantity);
		// Keeps only the first four digits, so 123456 prints from "1234", leaving the quantity
		// within its five-character zero-padded column.
		if (quantityAsString.length() > 4) {
			quantityAsString = quantityAsString.substring(0, 4);
		}
		valueLine.append(Utilities.STRINGS.padLeft(quantityAsString, '0', 5));
		valueLine.append("   ");

		String amountAsString = "R$" + Currency.maskCurrency(amount.doubleValue(), Currency.BRAZILIAN_REAL);
		// Cuts the "R$" text to 16 characters so it fits the amount column.
		if (amountAsString.length() > 16) {
			amountAsString = amountAsString.substring(0, 16);
		}
		valueLine.append(Utilities.STRINGS.padRight(amountAsString, ' ', 16));

		return valueLine.toString();
	}

	static String joinLeftRight(String left, String right) {
		if (left == null) {
			left = "";
		}

		if (right == null) {
			right = "";
		}

		// The gap width is 48 minus both texts, so "ABC" and "DEF" get a 42-wide fill and the line
		// totals 48 characters.
		String space = Utilities.STRINGS.padLeft(" ", ' ', 48 - (left.length() + right.length()));

		return left + space + right;
	}

	static String saleIdHeader(String idSale, String autorization, String franchiseName) {
		// Null parts become empty strings before padding, so a missing authorization code or
		// franchise name prints as fill characters only.
		String autorizationAux = autorization == null ? "" : autorization;
		String franchiseNameAux = franchiseName == null ? "" : franchiseName;
		StringBuilder saleIdConstructor = new StringBuilder();
		saleIdConstructor.append("ID Venda:");
		// Sale ID is padded with zeros to 14, authorization to 6 and the franchise name with
		// spaces to 5, giving fixed column positions on the header.
		saleIdConstructor.append(Utilities.STRINGS.padLeft(idSale == null ? "" : idSale, '0', 14));
		saleIdConstructor.append("   AUTO.:");
		saleIdConstructor.append(Utilities.STRINGS.padLeft(autorizationAux, '0', 6));
		saleIdConstructor.append("     ");
		saleIdConstructor.append(Utilities.STRINGS.padLeft(franchiseNameAux, ' ', 5));

		return saleIdConstructor.toString();
	}

	static String cancelAmountLine(String operationResult, int quantity, BigDecimal amount) {
		StringBuilder valueLine = new StringBuilder();
		// The result text goes in as given with no padding, so the quantity and amount columns
		// start right after it.
		valueLine.append(operationResult);

		String quantityAsString = String.valueOf(quantity);
		if (quantityAsString.length() > 4) {
			quantityAsString = quantityAsString.substring(0, 4);
		}
		valueLine.append(Utilities.STRINGS.padLeft(quantityAsString, '0', 5));
		valueLine.append("   ");

		String amountAsString = "R$" + Currency.maskCurrency(amount.doubleValue(), Currency.BRAZILIAN_REAL);
		if (amountAsString.length() > 16) {
			amountAsString = amountAsString.substring(0, 16);
		}
		valueLine.append(Utilities.STRINGS.padRight(amountAsString, ' ', 16));

		return valueLine.toString();
	}

	static String joinLeftRightFields(String left, String right) {
		if (left == null) {
			left = "";
		}

		if (right == null) {
			right = "";
		}

		// Same 48-character layout as joinLeftRight, with nulls treated as empty.
		String space = Utilities.STRINGS.padLeft(" ", ' ', 48 - (left.length() + right.length()));

		return left + space + right;
	}

	static String cancelIdHeader(String idCancel, String autorization, String franchiseName) {
		String autorizationAux = autorization == null ? "" : autorization;
		String franchiseNameAux = franchiseName == null ? "" : franchiseName;
		StringBuilder cancelIdConstructor = new StringBuilder();
		cancelIdConstructor.append("ID Canc.:");
		// Same layout as saleIdHeader, with the "ID Canc.:" label in place of "ID Venda:".
		cancelIdConstructor.append(Utilities.STRINGS.padLeft(idCancel == null ? "" : idCancel, '0', 14));
		cancelIdConstructor.append("   AUTO.:");
		cancelIdConstructor.append(Utilities.STRINGS.padLeft(autorizationAux, '0', 6));
		cancelIdConstructor.append("     ");
		cancelIdConstructor.append(Utilities.STRINGS.padLeft(franchiseNameAux, ' ', 5));

		return cancelIdConstructor.toString();
	}
}
