/*
 * Prints the customer and merchant receipts for a payment identified by a mobile number, using the
 * SPI printer held by the Ralvelio SDK singleton. Each public overload takes its fields from
 * either a TransactionData record or a request/response pair, formats the raw phone number and
 * hands everything to a private builder for that copy. A builder reads the printer status and
 * proceeds only when it is NORMALLY. It then queues the logo, headers, merchant data, identifiers,
 * amount and footer in a fixed order, toggling font size and inversion, and calls startSP to
 * print. It returns a printer code, or 99 if anything throws.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.PhoneNumberHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.SendMobileNumberTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds only static methods; the logo, address, field-joining, sale-id and installment helpers
 * come from BaseGeneralPrinterReceipt.
 */
public class DigitalAccountPrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * Builds the customer copy from a TransactionData; the card-number field is the value
     * formatted as the phone number, and secondCopy is passed as true, so the SEGUNDA-VIA banner
     * is printed.
     */
    public static int printCustomerReceipt(final Context context,
                                           final TransactionData td) {
        return printCustomerReceipt(
                context,
                PhoneNumberHelper.formatRawPhoneNumber(td.getCardNumber()),
                td.getHostTimestamp(),
                td.getNsuAcquirer(),
                td.getAuthorizationCode(),
                String.valueOf(td.getNsuRalvelio()),
                td.getAmount(),
                td.getExtraData(),
                td.getPaymentMethod(),
                true
        );
    }

    /**
     * Builds the customer copy from a send request and its response: phone, amount and payment
     * method come from the request, host data and identifiers from the response, and secondCopy is
     * false.
     */
    public static int printCustomerReceipt(final Context context,
                                           final SendMobileNumberTransactionRequestData reqData,
                                           final SendTransactionResponseData res) {
        return printCustomerReceipt(
                context,
                PhoneNumberHelper.formatRawPhoneNumber(reqData.getMobileNumber()),
                res.getHostTimestamp(),
                res.getNsuAcquirer(),
                res.getAuthorizationCode(),
                String.valueOf(res.getNsuRalvelio()),
                reqData.getAmount(),
                res.getExtraData(),
                reqData.getPaymentMethod(),
                false
        );
    }

    /**
     * Lays out the customer copy with the sale identifiers and NSU block before the amount line,
     * the reverse of the merchant copy's order.
     */
    private static int printCustomerReceipt(final Context context,
                                            final String phoneNumber,
                                            final long hostTimestamp,
                                            final String nsuAcquirer,
                                            final String authCode,
                                            final String nsuRalvelio,
                                            final long amount,
                                            final String extraData,
                                            final PaymentMethod method,
                                            final boolean secondCopy) {
        final SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        // The initial -1 is overwritten before any return: either by the status read below or by
        // 99 in the catch.
        int status = -1;

        try {
            // The status is read before anything is queued, so a printer in any non-normal state
            // receives no job.
            status = printer.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + status);
            // When the status is not NORMALLY the block is skipped and that status code itself is
            // returned to the caller.
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                {
                    // Gray level and line spacing are set right after initSP and before the logo,
                    // so they govern everything queued for this receipt.
                    printer.initSP();
                    printer.setGraySP(500);
                    printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                    printer.printBitmapSP(BaseGeneralPrinterReceipt.loadPrinterLogo(context));

                    printer.setSizeSP(FontSize.FONT_24.value);
                    printer.invertSP(true);
                    // Centered within 32 columns because this line uses the 24 size, while the
                    // 16-size lines below are laid out in 48 columns.
                    printer.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                    printer.invertSP(false);

                    printer.setSizeSP(FontSize.FONT_16.value);

                    // Reprints carry a "SEGUNDA-VIA" banner
                    if (secondCopy) {
                        printer.invertSP(true);
                        printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                        printer.invertSP(false);
                    }

                    printer.printStrSP("\n", null);


                    printer.printStrSP(
                            Utilities.STRINGS.center(
                                    DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' '
                            ) + "\n",
                            null
                    );
                    // The 48 dashes span the full width of a 16-size line.
                    printer.printStrSP("------------------------------------------------\n", null);

                    // The merchant name is upper-cased and trimmed before centering, then followed
                    // by a blank line.
                    printer.printStrSP(
                            Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n",
                            null
                    );

                    printer.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);
                    // Terminal serial number on the left and the session's CPF/CNPJ on the right,
                    // joined into one line by joinLeftRightFields.
                    printer.printStrSP(
                            joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context),
                                    RalvelioSdk.getInstance().getSession(context).getCpfCnpj()),
                            null
                    );
                    printer.printStrSP("\n", null);
                    printer.printStrSP("\n", null);


                    // This separator has no newline of its own, so the sale-id header is printed
                    // directly after it; the empty third argument is passed as is.
                    printer.printStrSP("------------------------------------------------", null);
                    printer.printStrSP(
                            saleIdHeader(nsuAcquirer, authCode, ""),
                            null
                    );
                    printer.printStrSP("\n", null);

                    // The host NSU is left-padded with zeros to 10 characters, e.g. "12345"
                    // becomes "0000012345".
                    printer.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(nsuRalvelio, '0', 10), null);
                    printer.printStrSP("\n", null);

                    printer.printStrSP("------------------------------------------------", null);

                    printer.printStrSP("\n", null);
                    // The installment label always uses a count of 1.
                    printer.printStrSP(BaseGeneralPrinterReceipt.installmentsLabel(method, (short) 1), null);
                    printer.printStrSP("\n", null);

                    // Extra data and its newline are printed only when extraData is neither null
                    // nor empty.
                    if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {

                        printer.printStrSP(
                                extraData,
                                null
                        );

                        printer.printStrSP("\n", null);
                    }

                    // The phone number is right-padded to 19 columns and the total that follows is
                    // left-padded to 19, putting both on one line.
                    printer.printStrSP(
                            Utilities.STRINGS.padRight(phoneNumber, ' ', 19),
                            null
                    );

                    // The amount is in cents: 12345 divided by 100 at scale 2 with HALF_EVEN gives
                    // 123.45, which is converted to double and masked as Brazilian reais after the
                    // "R$" prefix.
                    String total = Utilities.STRINGS.padLeft("R$" + Currency.maskCurrency(
                            new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                            Currency.BRAZILIAN_REAL
                    ), ' ', 19);

                    // Only the total is printed at the larger size; the next size call restores 16
                    // for the rest of the receipt.
                    printer.setSizeSP(FontSize.FONT_24.value);

                    printer.printStrSP(
                            total,
                            null
                    );

                    printer.setSizeSP(FontSize.FONT_16.value);

                    printer.printStrSP("\n", null);


                    printer.printStrSP("\n", null);

                    printer.printStrSP(
                            Utilities.STRINGS.center("Transação autorizada com token", 48, ' '),
                            null
                    );

                    printer.printStrSP("\n\n\n", null);

                    // The receipt version string is right-aligned within the 48-column width.
                    printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);

                    // Trailing blank lines advance the paper after the last text line.
                    printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                    // startSP submits everything queued since initSP; its code replaces the status
                    // read earlier and becomes the return value.
                    status = printer.startSP().getCod();
                    Log.i("PinbankSunmiP2", "Status Impressao: " + status);
                }
            }

        } catch (Throwable th) {
            // Any Throwable, including failures while reading the session or serial number, turns
            // into status 99 after its stack trace is printed.
            status = 99;
            th.printStackTrace();
        }

        return status;
    }

    /**
     * Same sources and secondCopy flag as the TransactionData customer overload, but the merchant
     * builder takes the amount before nsuAcquirer, so argument order differs between the two
     * builders.
     */
    public static int printMerchantReceipt(final Context context,
                                           final TransactionData td) {
        return printMerchantReceipt(
                context,
                PhoneNumberHelper.formatRawPhoneNumber(td.getCardNumber()),
                td.getHostTimestamp(),
                td.getAmount(),
                td.getNsuAcquirer(),
                td.getAuthorizationCode(),
                String.valueOf(td.getNsuRalvelio()),
                td.getExtraData(),
                td.getPaymentMethod(),
                true
        );
    }

    /**
     * Merchant copy for a freshly sent transaction; secondCopy is false, so no SEGUNDA-VIA banner
     * appears.
     */
    public static int printMerchantReceipt(final Context context,
                                           final SendMobileNumberTransactionRequestData reqData,
                                           final SendTransactionResponseData res) {
        return printMerchantReceipt(
                context,
                PhoneNumberHelper.formatRawPhoneNumber(reqData.getMobileNumber()),
                res.getHostTimestamp(),
                reqData.getAmount(),
                res.getNsuAcquirer(),
                res.getAuthorizationCode(),
                String.valueOf(res.getNsuRalvelio()),
                res.getExtraData(),
                reqData.getPaymentMethod(),
                false
        );
    }

    /**
     * Lays out the merchant copy: amount and token line first, then the sale identifiers and host
     * NSU at the bottom.
     */
    private static int printMerchantReceipt(Context context,
                                            String phoneNumber,
                                            long hostTimestamp,
                                            long amount,
                                            String nsuAcquirer,
                                            String authCode,
                                            String nsuRalvelio,
                                            String extraData,
                                            PaymentMethod method,
                                            boolean secondCopy) {
        final SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        int status = -1;

        try {
            status = printer.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + status);
            // As in the customer copy, a non-normal status is returned without queuing or printing
            // anything.
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                {
                    printer.initSP();
                    printer.setGraySP(500);
                    printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                    printer.printBitmapSP(BaseGeneralPrinterReceipt.loadPrinterLogo(context));

                    printer.setSizeSP(FontSize.FONT_24.value);
                    printer.invertSP(true);
                    // Same 32-column centering at the 24 size, with the merchant-copy title.
                    printer.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                    printer.invertSP(false);

                    printer.setSizeSP(FontSize.FONT_16.value);

                    // Reprints carry a "SEGUNDA-VIA" banner
                    if (secondCopy) {
                        printer.invertSP(true);
                        printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                        printer.invertSP(false);
                    }

                    printer.printStrSP("\n", null);


                    printer.printStrSP(
                            Utilities.STRINGS.center(
                                    DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' '
                            ) + "\n",
                            null
                    );
                    printer.printStrSP("------------------------------------------------\n", null);

                    printer.printStrSP(
                            Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n",
                            null
                    );

                    printer.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);
                    printer.printStrSP(
                            joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context),
                                    RalvelioSdk.getInstance().getSession(context).getCpfCnpj()),
                            null
                    );
                    // Only one blank line follows the terminal line here, where the customer copy
                    // prints two.
                    printer.printStrSP("\n", null);

                    printer.printStrSP("------------------------------------------------", null);
                    printer.printStrSP("\n", null);
                    printer.printStrSP(BaseGeneralPrinterReceipt.installmentsLabel(method, (short) 1), null);
                    printer.printStrSP("\n", null);

                    if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {

                        printer.printStrSP(
                                extraData,
                                null
                        );

                        printer.printStrSP("\n", null);
                    }

                    // Phone and total share one line, each padded to 19 columns, with the total at
                    // the larger size.
                    printer.printStrSP(
                            Utilities.STRINGS.padRight(phoneNumber, ' ', 19),
                            null
                    );

                    // Same cents-to-reais conversion as the customer copy, e.g. 500 becomes 5.00
                    // before masking.
                    String total = Utilities.STRINGS.padLeft("R$" + Currency.maskCurrency(
                            new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                            Currency.BRAZILIAN_REAL
                    ), ' ', 19);

                    printer.setSizeSP(FontSize.FONT_24.value);

                    printer.printStrSP(
                            total,
                            null
                    );

                    printer.setSizeSP(FontSize.FONT_16.value);

                    printer.printStrSP("\n", null);


                    printer.printStrSP("\n", null);

                    printer.printStrSP(
                            Utilities.STRINGS.center("Transação autorizada com token", 48, ' '),
                            null
                    );

                    printer.printStrSP("\n", null);


                    // Printed after the token line on this copy; the separator again has no
                    // newline, so the sale-id header follows on the same output.
                    printer.printStrSP("------------------------------------------------", null);
                    printer.printStrSP(
                            saleIdHeader(nsuAcquirer, authCode, ""),
                            null
                    );
                    printer.printStrSP("\n", null);

                    // nsuRalvelio is already a String, so String.valueOf leaves it unchanged
                    // before the 10-digit zero padding.
                    printer.printStrSP(
                            "NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10),
                            null
                    );

                    printer.printStrSP("\n\n\n", null);


                    // The version string is right-aligned to 48 columns after three blank lines.
                    printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);

                    printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                    // The code returned by startSP is what the public merchant overloads pass back
                    // to their callers.
                    status = printer.startSP().getCod();
                    Log.i("PinbankSunmiP2", "Status Impressao: " + status);
                }
            }

        } catch (Throwable th) {
            // Any failure during status read, layout or printing is reported as 99.
            status = 99;
            th.printStackTrace();
        }

        return status;
    }

}
