/*
 * Builds and prints the customer and merchant copies of a cancellation receipt for a QR code sale
 * on the SDK's printer. Each public method either unpacks a stored TransactionData, which is
 * marked as a second copy, or unpacks a QR code request and inquiry response, which is not. Both
 * kinds then pass flat values to a private overload. That overload checks the printer status,
 * writes the receipt text in a fixed order and starts printing. Each method returns an int: the
 * printer status if it was not NORMALLY, the code from startSP after printing, or 99 if anything
 * is thrown.
 */
package br.com.ralvelio.p2.printer.pinsafe;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.PhoneNumberHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.CreatePinsafeQrcodeRequestData;
import br.com.ralvelio.p2.vo.response.InquiryPinsafeQrcodeResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VoidPinsafeSalePrinterReceiptHelper extends BaseGeneralPrinterReceipt {
    /**
     * Reprints the customer copy from a stored transaction, so isDuplicate is true. The split runs
     * outside the private overload's try block, so an exception here reaches the caller instead of
     * becoming 99.
     */
    public static int printCustomerReceipt(Context context, TransactionData transactionData) {
        // The QR code NSU is stored after the ';' in the extra data
        String[] split = transactionData.getExtraData().split(";");
        // Only exactly two parts give a value. "123;456" yields "456", while "123", "a;b;c" and
        // "123;" all give null, because Java's split drops trailing empty strings.
        String nsuQrcode = split.length == 2 ? split[1] : null;
        // For Brand.RALVELIO the stored card number goes through the phone number formatter. The
        // timestamp is the cancellation time when it is positive, otherwise the original sale
        // time. The amount comes after nsuRalvelio here, unlike the merchant overload.
        return VoidPinsafeSalePrinterReceiptHelper.printCustomerReceipt(context, transactionData.getBrand() == Brand.RALVELIO ? PhoneNumberHelper.formatRawPhoneNumber(transactionData.getCardNumber()) : transactionData.getCardNumber(), transactionData.getHostTimestampCancellation() > 0L ? transactionData.getHostTimestampCancellation() : transactionData.getHostTimestamp(), transactionData.getNsuAcquirer(), transactionData.getAuthorizationCode(), String.valueOf(transactionData.getNsuRalvelio()), transactionData.getAmount(), null, transactionData.getNsuAcquirerCancellation(), transactionData.getAuthorizationCodeCancellation(), transactionData.getPaymentMethod(), nsuQrcode, true);
    }

    /**
     * Prints the customer copy straight from a QR code request and inquiry response, so
     * isDuplicate is false.
     */
    public static int printCustomerReceipt(Context context, CreatePinsafeQrcodeRequestData requestData, InquiryPinsafeQrcodeResponseData responseData) {
        // The response's acquirer NSU and authorization code are passed both as the original sale
        // values and as the cancellation values. The amount and payment method come from the
        // request, everything else from the response.
        return VoidPinsafeSalePrinterReceiptHelper.printCustomerReceipt(context, responseData.getBrand() == Brand.RALVELIO ? PhoneNumberHelper.formatRawPhoneNumber(responseData.getTruncatedCardNumber()) : responseData.getTruncatedCardNumber(), responseData.getTransactionTimestamp(), responseData.getNsuAcquirer(), responseData.getAuthorizationCode(), String.valueOf(responseData.getNsuRalvelio()), requestData.getAmount(), null, responseData.getNsuAcquirer(), responseData.getAuthorizationCode(), requestData.getPaymentMethod(), responseData.getNsuQrcode(), false);
    }

    /**
     * The parameter order differs from the private merchant overload, where the amount comes right
     * after timestamp, so check positions when changing calls. A null or empty extraData skips its
     * line, and both public callers pass null.
     */
    private static int printCustomerReceipt(Context context, String truncatedCardNumber, long timestamp, String nsuAcquirer, String authorizationCode, String nsuRalvelio, long transactionAmount, String extraData, String nsuAcquirerCancellation, String authorizationCodeCancellation, PaymentMethod paymentMethod, String nsuQrcode, boolean isDuplicate) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        int status;
        try {
            // The status is read first because the receipt is only written when the printer
            // reports NORMALLY. Any other code falls through and is returned as is.
            status = printer.getStatusSP().getCod();
            Log.i("ExamplePaySunmiP2", "Status impressora: " + status);
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                // Initialises the printer before the gray level, line spacing and logo are applied
                // to this receipt.
                printer.initSP();
                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                printer.printBitmapSP(getPrinterLogo(context));
                // Centering width 32 goes with FONT_24 and width 48 with FONT_16 throughout, so a
                // font size change here needs the matching width change.
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.invertSP(true);
                printer.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                printer.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);
                // Inversion and the small font are reset before the body, so later text prints
                // normally unless a block inverts it again.
                printer.invertSP(false);
                printer.setSizeSP(FontSize.FONT_16.value);
                // Only copies rebuilt from a stored transaction reach this inverted second-copy
                // banner.
                if(isDuplicate) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(timestamp), 48, ' ') + "\n", null);
                printer.printStrSP("------------------------------------------------\n", null);
                // The merchant name is upper-cased and trimmed before centering, so stray spaces
                // do not shift it.
                printer.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                printer.printStrSP(getMerchantAddress(RalvelioSdk.getInstance().getSession(context)), null);
                // Puts the terminal serial number on the left and the merchant's CPF/CNPJ on the
                // right of one line.
                printer.printStrSP(BaseGeneralPrinterReceipt.formatLeftRightLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(getCancellationLabel(paymentMethod), null);
                printer.printStrSP("\n", null);
                if(!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    printer.printStrSP(extraData, null);
                    printer.printStrSP("\n", null);
                }
                // The card or phone number is padded right to 19 columns, and the amount below is
                // padded left to 19, so both share one printed line.
                printer.printStrSP(Utilities.STRINGS.padRight(truncatedCardNumber, ' ', 19), null);
                // Converts cents to reais exactly at two decimals. 12345 becomes 123.45, and
                // HALF_EVEN never changes the result because dividing by 100 needs no rounding at
                // scale 2.
                double cancelledAmount = new BigDecimal(transactionAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                String refCancelledAmount = Utilities.STRINGS.padLeft("R$"+Currency.maskCurrency(cancelledAmount, Currency.BRAZILIAN_REAL), ' ', 19);
                // Only the amount is printed large. The size goes back to FONT_16 right after,
                // before the line breaks.
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(refCancelledAmount, null);
                printer.setSizeSP(FontSize.FONT_16.value);
                printer.printStrSP("\n", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente", 48, ' '), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Dados da transação original:", 48, ' '), null);
                printer.printStrSP("\n", null);
                // Left-pads the host NSU with zeros to 10 characters, so "4567" prints as
                // "0000004567".
                printer.printStrSP("NSU Host" + ":" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);
                printer.printStrSP("\n", null);
                // The QR code NSU is padded only when present, so a null value prints nothing
                // after the label.
                printer.printStrSP("NSU Qr Code" + ":" + (nsuQrcode == null ? "" : Utilities.STRINGS.padLeft(nsuQrcode, '0', 10)), null);
                // The original sale line is built with an empty third argument, while the
                // cancellation line below passes "QRC".
                String refIdString = BaseGeneralPrinterReceipt.formatSaleIdLine(nsuAcquirer, authorizationCode, "");
                printer.printStrSP("\n", null);
                printer.printStrSP(refIdString, null);
                printer.printStrSP("\n\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Dados cancelamento:", 48, ' '), null);
                printer.printStrSP("\n", null);
                printer.printStrSP(BaseGeneralPrinterReceipt.formatCancelIdLine(nsuAcquirerCancellation, authorizationCodeCancellation, "QRC"), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n\n\n", null);
                // Right-aligns the app version name in the 48-column line.
                printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                // These blank lines come after the last content and before startSP is called.
                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // The code from startSP becomes the method's result, replacing the earlier status.
                int statusNumber = printer.startSP().getCod();
                Log.i("ExamplePaySunmiP2", "Status Impressao: " + statusNumber);
                return statusNumber;
            }
        } catch(Throwable ex) {
            // Any Throwable, including errors from the session or SDK lookups, is logged with its
            // stack trace and mapped to 99.
            ex.printStackTrace();
            return 99;
        }
        return status;
    }

    /**
     * Same unpacking as the customer reprint, marked as a second copy. The split again runs before
     * any try block.
     */
    public static int printMerchantReceipt(Context context, TransactionData transactionData) {
        // The QR code NSU is stored after the ';' in the extra data
        String[] split = transactionData.getExtraData().split(";");
        String nsuQrcode = split.length == 2 ? split[1] : null;
        // The amount comes right after the timestamp here, matching this overload's parameter
        // order. The slot that holds extra data on the customer copy gets null.
        return VoidPinsafeSalePrinterReceiptHelper.printMerchantReceipt(context, transactionData.getBrand() == Brand.RALVELIO ? PhoneNumberHelper.formatRawPhoneNumber(transactionData.getCardNumber()) : transactionData.getCardNumber(), transactionData.getHostTimestampCancellation() > 0L ? transactionData.getHostTimestampCancellation() : transactionData.getHostTimestamp(), transactionData.getAmount(), transactionData.getNsuAcquirer(), transactionData.getAuthorizationCode(), String.valueOf(transactionData.getNsuRalvelio()), null, transactionData.getNsuAcquirerCancellation(), transactionData.getAuthorizationCodeCancellation(), transactionData.getPaymentMethod(), nsuQrcode, true);
    }

    /**
     * Fresh merchant copy from the QR code pair. As on the customer side, the acquirer NSU and
     * authorization code fill both the original and the cancellation fields.
     */
    public static int printMerchantReceipt(Context context, CreatePinsafeQrcodeRequestData requestData, InquiryPinsafeQrcodeResponseData responseData) {
        return printMerchantReceipt(context, responseData.getBrand() == Brand.RALVELIO ? PhoneNumberHelper.formatRawPhoneNumber(responseData.getTruncatedCardNumber()) : responseData.getTruncatedCardNumber(), responseData.getTransactionTimestamp(), requestData.getAmount(), responseData.getNsuAcquirer(), responseData.getAuthorizationCode(), String.valueOf(responseData.getNsuRalvelio()), null, responseData.getNsuAcquirer(), responseData.getAuthorizationCode(), requestData.getPaymentMethod(), responseData.getNsuQrcode(), false);
    }

    /**
     * Same layout as the customer copy, except for the header text and a single blank line after
     * the terminal line instead of two. simpliCode takes the place of extraData, and both callers
     * pass null, so its line is skipped.
     */
    private static int printMerchantReceipt(Context context, String truncatedCardNumber, long timestamp, long amount, String nsuAcquirer, String authorizationCode, String nsuRalvelio, String simpliCode, String nsuAcquirerCancellation, String authorizationCodeCancellation, PaymentMethod paymentMethod, String nsuQrcode, boolean isDuplicate) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        int status;
        try {
            status = printer.getStatusSP().getCod();
            Log.i("ExamplePaySunmiP2", "Status impressora: " + status);
            // Anything other than NORMALLY skips printing and returns that status code unchanged.
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                printer.initSP();
                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                printer.printBitmapSP(getPrinterLogo(context));
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.invertSP(true);
                // The wider header text still fits the 32-column centering used at FONT_24.
                printer.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                printer.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);
                printer.invertSP(false);
                printer.setSizeSP(FontSize.FONT_16.value);
                // Only copies rebuilt from a stored transaction reach this inverted second-copy
                // banner.
                if(isDuplicate) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(timestamp), 48, ' ') + "\n", null);
                printer.printStrSP("------------------------------------------------\n", null);
                printer.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                printer.printStrSP(getMerchantAddress(RalvelioSdk.getInstance().getSession(context)), null);
                printer.printStrSP(BaseGeneralPrinterReceipt.formatLeftRightLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(getCancellationLabel(paymentMethod), null);
                printer.printStrSP("\n", null);
                // A null or empty simpliCode leaves no line between the cancellation label and the
                // card line.
                if(!Utilities.STRINGS.isNullOrEmpty(simpliCode)) {
                    printer.printStrSP(simpliCode, null);
                    printer.printStrSP("\n", null);
                }
                printer.printStrSP(Utilities.STRINGS.padRight(truncatedCardNumber, ' ', 19), null);
                // Same cents-to-reais conversion as the customer copy. For example, 500 prints as
                // 5.00 after masking.
                double cancelledAmount = new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                String refCancelledAmount = Utilities.STRINGS.padLeft("R$"+Currency.maskCurrency(cancelledAmount, Currency.BRAZILIAN_REAL), ' ', 19);
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(refCancelledAmount, null);
                printer.setSizeSP(FontSize.FONT_16.value);
                printer.printStrSP("\n", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente", 48, ' '), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Dados da transação original:", 48, ' '), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("NSU Host" + ":" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);
                printer.printStrSP("\n", null);
                // A null QR code NSU leaves the label with nothing after it, while a present one
                // is zero-padded to 10 characters.
                printer.printStrSP("NSU Qr Code" + ":" + (nsuQrcode == null ? "" : Utilities.STRINGS.padLeft(nsuQrcode, '0', 10)), null);
                String refIdString = BaseGeneralPrinterReceipt.formatSaleIdLine(nsuAcquirer, authorizationCode, "");
                printer.printStrSP("\n", null);
                printer.printStrSP(refIdString, null);
                printer.printStrSP("\n\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Dados cancelamento:", 48, ' '), null);
                printer.printStrSP("\n", null);
                // Uses the cancellation NSU and authorization code, which on a fresh print equal
                // the original sale values.
                printer.printStrSP(BaseGeneralPrinterReceipt.formatCancelIdLine(nsuAcquirerCancellation, authorizationCodeCancellation, "QRC"), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n\n\n", null);
                printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // The startSP code is returned as the result. Only a thrown exception turns into
                // 99.
                int statusNumber = printer.startSP().getCod();
                Log.i("ExamplePaySunmiP2", "Status Impressao: " + statusNumber);
                return statusNumber;
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
            return 99;
        }
        return status;
    }
}
