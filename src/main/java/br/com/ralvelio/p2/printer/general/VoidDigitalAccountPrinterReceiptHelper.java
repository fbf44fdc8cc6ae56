/*
 * Prints the customer and merchant copies of a cancellation receipt on the SPI printer held by
 * RalvelioSdk. The receipt shows the customer phone number, the amount, a token-authorization
 * line, and the IDs of both the original sale and its cancellation. Each copy has two public entry
 * points: one reads only stored TransactionData and prints a SEGUNDA-VIA banner; the other takes
 * cancellation IDs and time from a CancelTransactionResponseData and prints no banner. Both
 * flatten their inputs into one private method. That method checks printer status, queues the
 * layout, then calls startSP and returns the printer's status code, or 99 if anything throws.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.PhoneNumberHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.response.CancelTransactionResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VoidDigitalAccountPrinterReceiptHelper extends BaseGeneralPrinterReceipt {
    /**
     * Reprint path for the customer copy, built only from stored data. The header time is the
     * stored cancellation timestamp when it is positive, otherwise the original host timestamp.
     * For example, a cancellation timestamp of 0 falls back to the sale time. The card-number
     * field is passed as the customer phone number, and isLastReceipt is true, so the SEGUNDA-VIA
     * banner is printed.
     */
    public static int printCustomerReceipt(final Context context, final TransactionData transactionData) {
        return printCustomerReceipt(context,
                transactionData.getCardNumber(),
                transactionData.getHostTimestampCancellation() > 0 ? transactionData.getHostTimestampCancellation() : transactionData.getHostTimestamp(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getAmount(),
                transactionData.getExtraData(),
                transactionData.getNsuAcquirerCancellation(),
                transactionData.getAuthorizationCodeCancellation(),
                transactionData.getHostTimestamp(),
                transactionData.getPaymentMethod(),
                true);
    }

    /**
     * Customer copy for a cancellation that was just answered. The cancellation NSU, authorization
     * code and header timestamp come from the response, with the same fall-back-to-original rule
     * when the response timestamp is not positive. Original sale IDs and the amount still come
     * from transactionData, and isLastReceipt is false, so no banner is printed.
     */
    public static int printCustomerReceipt(final Context context, final TransactionData transactionData, final CancelTransactionResponseData cancelTransactionResponseData) {
        return printCustomerReceipt(context,
                transactionData.getCardNumber(),
                cancelTransactionResponseData.getTransactionTimestampCancellation() > 0 ? cancelTransactionResponseData.getTransactionTimestampCancellation() : transactionData.getHostTimestamp(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getAmount(),
                transactionData.getExtraData(),
                cancelTransactionResponseData.getNsuAcquirerCancellation(),
                cancelTransactionResponseData.getAuthorizationCodeCancellation(),
                transactionData.getHostTimestamp(),
                transactionData.getPaymentMethod(),
                false);
    }

    /**
     * Parameter order differs from the merchant variant: here amount follows hostNsu, while in
     * printMerchantReceipt it follows transactionLocalDateTime. Callers must match each signature.
     * The return value is the printer status code: the pre-check code when the printer is not
     * ready, startSP's code after printing, or 99 on any exception.
     */
    private static int printCustomerReceipt(final Context context, final String customerPhoneNumber, final long transactionLocalDateTime,
                                            final String acquirerNsu, final String authorizationCode, final String hostNsu,
                                            final long amount, final String extraData,
                                            final String acquirerNsuCancellation, final String authorizationNumberCancellation,
                                            final long dateTimeTransactionHost, final PaymentMethod paymentMethod,
                                            final boolean isLastReceipt) {
        final SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int statusImpressao;
        try {
            // Status is read before initSP. Any code other than NORMALLY skips the whole layout
            // and is returned unchanged, so nothing is queued on a busy or faulted printer.
            statusImpressao = spiPrinter.getStatusSP().getCod();

            Log.i("PosSdkSunmiP2", "Status impressora: " + statusImpressao);

            if (statusImpressao == EPrinterReturnsSP.NORMALLY.getCod()) {
                // initSP comes first so that the gray level and line spacing set next apply to
                // this job.
                spiPrinter.initSP();

                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                //LOAD logo
                final Bitmap bitmapPrinterLogo = BaseGeneralPrinterReceipt.loadPrinterLogo(context);
                spiPrinter.printBitmapSP(bitmapPrinterLogo);

                // Centering widths follow the active font throughout: 32 columns at FONT_24 and 48
                // at FONT_16.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                // Inversion is switched off again right after the two banner lines. Otherwise
                // every later line would print inverted.
                spiPrinter.invertSP(true);
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                // Only the reprint overload passes true, so a receipt printed right after
                // cancellation never carries this banner.
                if (isLastReceipt) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }

                spiPrinter.printStrSP("\n", null);

                //Date
                final String dateTime = DateUtilities.buildLiteralRepresentation(transactionLocalDateTime);
                spiPrinter.printStrSP(Utilities.STRINGS.center(dateTime, 48, ' ') + "\n", null);
                // new char[48] is filled with '\0', so replacing it yields a rule of exactly 48
                // dashes.
                spiPrinter.printStrSP(new String(new char[48]).replace("\0", "-") + "\n", null);

                // Trimming happens after uppercasing, so surrounding spaces do not shift the
                // centered name.
                final String merchantName = RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim();
                spiPrinter.printStrSP(Utilities.STRINGS.center(merchantName, 48, ' ') + "\n\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                final String mid = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                final String cnpjHeader = RalvelioSdk.getInstance().getSession(context).getCpfCnpj();
                // Terminal serial on the left and the merchant CPF/CNPJ on the right, joined by
                // the base helper into one line.
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(mid, cnpjHeader), null);
                spiPrinter.printStrSP("\n", null);

                // The customer copy has one more blank line here than the merchant copy.
                spiPrinter.printStrSP("\n", null);

                //title
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.cancellationTitle(paymentMethod), null);
                spiPrinter.printStrSP("\n", null);
                // Extra data is printed only when it is non-null and non-empty, so an empty value
                // leaves no blank line.
                if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    spiPrinter.printStrSP(extraData, null);
                    spiPrinter.printStrSP("\n", null);
                }
                // The phone number is padded right to 19 columns and no newline follows. The
                // amount printed next shares the same line.
                String customerPhoneNumberText = PhoneNumberHelper.formatRawPhoneNumber(customerPhoneNumber);
                customerPhoneNumberText = Utilities.STRINGS.padRight(customerPhoneNumberText, ' ', 19);
                spiPrinter.printStrSP(customerPhoneNumberText, null);

                // The amount is in hundredths. For example, 12345 becomes 123.45 (scale 2) before
                // masking, and "R$" is prefixed. Dividing an integer by 100 at scale 2 is exact,
                // so the rounding mode never changes the value.
                final String amountFormatted = "R$" + Currency.maskCurrency((new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN)).doubleValue(), Currency.BRAZILIAN_REAL);
                String amountText = Utilities.STRINGS.padLeft(amountFormatted, ' ', 19);
                // The amount is printed at FONT_24 and the size is restored to FONT_16 before the
                // newlines, so later centering at 48 columns stays correct.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(amountText, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada com token", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(new String(new char[48]).replace("\0", "-"), null);
                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center("Dados da transação original:", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                // The host NSU is left-padded with zeros to 10 characters. For example, "4521"
                // becomes "0000004521".
                String nsuHostText = "NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(hostNsu), '0', 10);
                spiPrinter.printStrSP(nsuHostText, null);
                // The base helper formats the original acquirer NSU and authorization code. The
                // third argument is always empty here.
                final String saleIdText = BaseGeneralPrinterReceipt.saleIdHeader(acquirerNsu, authorizationCode, "");
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(saleIdText, null);
                spiPrinter.printStrSP("\n", null);
                // This line always shows the original host time, even when the header date above
                // shows the cancellation time.
                final String dateTimeHost = DateUtilities.buildLiteralRepresentation(dateTimeTransactionHost);
                spiPrinter.printStrSP(dateTimeHost, null);
                spiPrinter.printStrSP("\n\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center("Dados cancelamento:", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                // On the reprint path these cancellation IDs come from TransactionData. On the
                // fresh path they come from the cancellation response.
                final String saleIdTextCancellation = BaseGeneralPrinterReceipt.cancelIdHeader(acquirerNsuCancellation, authorizationNumberCancellation, "");
                spiPrinter.printStrSP(saleIdTextCancellation, null);
                spiPrinter.printStrSP("\n", null);

                //footer
                spiPrinter.printStrSP("------------------------------------------------", null);

                //footer
                spiPrinter.printStrSP("\n\n\n", null);
                // The app version label is right-aligned within the 48-column width.
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                // Eight newlines feed blank paper after the footer before the job starts.
                spiPrinter.printStrSP(new String(new char[8]).replace("\0", "\n"), null);
                // Until startSP, the calls above only queue content. Its code replaces the earlier
                // status and becomes the return value.
                statusImpressao = spiPrinter.startSP().getCod();

                Log.i("PosSdkSunmiP2", "Status Impressao: " + statusImpressao);
            }
        } catch (final Throwable throwable) {
            // Any Throwable, including errors from the session or string helpers, collapses to 99.
            // Callers cannot tell the cause apart from the return value.
            statusImpressao = 99;
            throwable.printStackTrace();
        }

        return statusImpressao;
    }

    /**
     * Merchant reprint path. It uses the same timestamp fallback and SEGUNDA-VIA banner as the
     * customer version, but passes amount right after the timestamp, matching the merchant
     * method's parameter order.
     */
    public static int printMerchantReceipt(final Context context, final TransactionData transactionData) {
        return printMerchantReceipt(context,
                transactionData.getCardNumber(),
                transactionData.getHostTimestampCancellation() > 0 ? transactionData.getHostTimestampCancellation() : transactionData.getHostTimestamp(),
                transactionData.getAmount(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getExtraData(),
                transactionData.getNsuAcquirerCancellation(),
                transactionData.getAuthorizationCodeCancellation(),
                transactionData.getHostTimestamp(),
                transactionData.getPaymentMethod(),
                true);
    }

    /**
     * Merchant copy for a cancellation that was just answered. Cancellation IDs and the header
     * time come from the response, and no banner is printed.
     */
    public static int printMerchantReceipt(final Context context, final TransactionData transactionData, final CancelTransactionResponseData cancelTransactionResponseData) {
        return printMerchantReceipt(context,
                transactionData.getCardNumber(),
                cancelTransactionResponseData.getTransactionTimestampCancellation() > 0 ? cancelTransactionResponseData.getTransactionTimestampCancellation() : transactionData.getHostTimestamp(),
                transactionData.getAmount(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getExtraData(),
                cancelTransactionResponseData.getNsuAcquirerCancellation(),
                cancelTransactionResponseData.getAuthorizationCodeCancellation(),
                transactionData.getHostTimestamp(),
                transactionData.getPaymentMethod(),
                false);
    }

    /**
     * Same flow and return codes as the customer method: status check, init, queued layout,
     * startSP, and 99 on any exception. The only differences are the VIA ESTABELECIMENTO header
     * and one fewer blank line after the terminal line.
     */
    private static int printMerchantReceipt(final Context context, final String phoneNumber, final long transactionLocalDateTime,
                                            final long amount, final String acquirerNsu, final String authorizationCode, final String hostNsu,
                                            final String extraData,
                                            final String acquirerNsuCancellation, final String authorizationNumberCancellation,
                                            final long dateTimeTransactionHost, final PaymentMethod paymentMethod,
                                            final boolean isLastReceipt) {
        final SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int statusImpressao;
        try {
            statusImpressao = spiPrinter.getStatusSP().getCod();

            Log.i("PosSdkSunmiP2", "Status impressora: " + statusImpressao);

            // Only NORMALLY proceeds. Any other pre-check status is returned as is, without
            // printing.
            if (statusImpressao == EPrinterReturnsSP.NORMALLY.getCod()) {
                spiPrinter.initSP();

                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                //LOAD logo

                final Bitmap bitmapPrinterLogo = BaseGeneralPrinterReceipt.loadPrinterLogo(context);
                spiPrinter.printBitmapSP(bitmapPrinterLogo);

                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.invertSP(true);
                // The header text is the only content that differs from the customer copy. It is
                // still centered at 32 columns because FONT_24 is active.
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                // True only on the reprint overload.
                if (isLastReceipt) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }

                spiPrinter.printStrSP("\n", null);

                final String dateTime = DateUtilities.buildLiteralRepresentation(transactionLocalDateTime);
                spiPrinter.printStrSP(Utilities.STRINGS.center(dateTime, 48, ' ') + "\n", null);
                // A 48-dash rule built from the zero-filled char array.
                spiPrinter.printStrSP(new String(new char[48]).replace("\0", "-") + "\n", null);

                final String merchantName = RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim();
                spiPrinter.printStrSP(Utilities.STRINGS.center(merchantName, 48, ' ') + "\n\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                final String mid = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                final String cnpjHeader = RalvelioSdk.getInstance().getSession(context).getCpfCnpj();
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(mid, cnpjHeader), null);
                spiPrinter.printStrSP("\n", null);

                //title
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.cancellationTitle(paymentMethod), null);
                spiPrinter.printStrSP("\n", null);
                if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    spiPrinter.printStrSP(extraData, null);
                    spiPrinter.printStrSP("\n", null);
                }
                // The card-number field from the caller is formatted as a phone number and padded
                // right to 19 columns, sharing the line with the amount.
                String customerPhoneNumberText = PhoneNumberHelper.formatRawPhoneNumber(phoneNumber);
                customerPhoneNumberText = Utilities.STRINGS.padRight(customerPhoneNumberText, ' ', 19);
                spiPrinter.printStrSP(customerPhoneNumberText, null);

                // A value in hundredths is scaled to two decimals before masking. For example, 500
                // becomes 5.00.
                final String amountFormatted = "R$" + Currency.maskCurrency((new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN)).doubleValue(), Currency.BRAZILIAN_REAL);
                String amountText = Utilities.STRINGS.padLeft(amountFormatted, ' ', 19);
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(amountText, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada com token", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(new String(new char[48]).replace("\0", "-"), null);
                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center("Dados da transação original:", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                // Zero-padded to 10 characters, as on the customer copy.
                String nsuHostText = "NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(hostNsu), '0', 10);
                spiPrinter.printStrSP(nsuHostText, null);
                final String saleIdText = BaseGeneralPrinterReceipt.saleIdHeader(acquirerNsu, authorizationCode, "");
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(saleIdText, null);
                spiPrinter.printStrSP("\n", null);
                // The original sale's host time, independent of the header date.
                final String dateTimeHost = DateUtilities.buildLiteralRepresentation(dateTimeTransactionHost);
                spiPrinter.printStrSP(dateTimeHost, null);
                spiPrinter.printStrSP("\n\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center("Dados cancelamento:", 48, ' '), null);
                spiPrinter.printStrSP("\n", null);
                // Cancellation IDs, taken from the response on the fresh path or from stored data
                // on a reprint.
                final String saleIdTextCancellation = BaseGeneralPrinterReceipt.cancelIdHeader(acquirerNsuCancellation, authorizationNumberCancellation, "");
                spiPrinter.printStrSP(saleIdTextCancellation, null);
                spiPrinter.printStrSP("\n", null);

                //footer
                spiPrinter.printStrSP("------------------------------------------------", null);

                //footer
                spiPrinter.printStrSP("\n\n\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                spiPrinter.printStrSP(new String(new char[8]).replace("\0", "\n"), null);
                // Printing starts here, and the returned code becomes the method result.
                statusImpressao = spiPrinter.startSP().getCod();

                Log.i("PosSdkSunmiP2", "Status Impressao: " + statusImpressao);
            }
        } catch (final Throwable throwable) {
            // Any exception maps to 99 after its stack trace is printed.
            statusImpressao = 99;
            throwable.printStackTrace();
        }

        return statusImpressao;
    }

}
