/*
 * Prints PIX sale receipts, a customer copy and a merchant copy, on the SDK's shared SPI printer.
 * Each public overload maps either stored TransactionData, marked as a second copy, or a QR-code
 * inquiry response into one private builder per copy. The builder reads the printer status first,
 * and only when it is normal does it send the logo, headers, session merchant data, sale
 * identifiers and amount, then start printing. The int result is the printer status code, the
 * start code, or 99 on any error. Line layout comes from the static helpers of the base class.
 */
package br.com.ralvelio.p2.printer.pix;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.CreatePixQrcodeRequestData;
import br.com.ralvelio.p2.vo.response.InquiryPixQrcodeResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PixSalePrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * Reprint path: TransactionData supplies the fields, the acquirer NSU fills the PIX id slot,
     * and the receipt is flagged SEGUNDA-VIA.
     */
    public static int printCustomerReceipt(Context context, TransactionData tData) {
        return printCustomerReceipt(
                context,
                tData.getCardName(),
                tData.getHostTimestamp(),
                tData.getAuthorizationCode(),
                String.valueOf(tData.getNsuRalvelio()),
                null,
                tData.getAmount(),
                tData.getNsuAcquirer(),
                true
        );
    }

    /**
     * Fresh-sale path: every field, including the amount, comes from the inquiry response, with
     * the PIX NSU in the id slot and no second-copy banner.
     */
    public static int printCustomerReceipt(Context context, CreatePixQrcodeRequestData request, InquiryPixQrcodeResponseData response) {
        return printCustomerReceipt(
                context,
                response.getCustomerIdentification(),
                response.getTransactionTimestamp(),
                response.getAuthorizationCode(),
                String.valueOf(response.getNsuRalvelio()),
                null,
                response.getAmount(),
                response.getNsuPix(),
                false
        );
    }

    /**
     * Returns the printer status code when it is not normal, otherwise the code from startSP, and
     * 99 if anything in the sequence throws, including a null session field or a failed logo load.
     * Nothing is sent to the printer unless the status check passes.
     */
    private static int printCustomerReceipt(Context context, String cardName, long hostTimestamp, String authCode, String nsuHost, String adiqDescription, long amount, String nsuPix, boolean isSecondCopy) {
        SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int printResult;

        try {
            printResult = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + printResult);

            // Only print when the printer reports a normal status; otherwise return that status
            if (printResult == EPrinterReturnsSP.NORMALLY.getCod()) {
                // Reset, darkness and line spacing are applied before any content, so each receipt
                // starts from the same printer settings.
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                spiPrinter.printBitmapSP(loadLogoBitmap(context));

                // The header uses the large font and is centered in 32 columns, while the body
                // switches back to FONT_16 and is centered in 48.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.invertSP(true);
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                if (isSecondCopy) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }

                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp),
                        48, ' ') + "\n", null);
                spiPrinter.printStrSP("------------------------------------------------\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(),
                        48, ' ') + "\n\n", null);
                spiPrinter.printStrSP(buildAddressLines(RalvelioSdk.getInstance().getSession(context)), null);

                String terminalLine;

                // For the ADIQ acquirer, the merchant-terminal ids share a line with the CPF/CNPJ
                // and the terminal serial stands alone. For other acquirers, the serial shares the
                // line with the CPF/CNPJ instead.
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    spiPrinter.printStrSP(buildJustifiedLine(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" +
                            RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                    terminalLine = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                } else {
                    terminalLine = buildJustifiedLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                }

                spiPrinter.printStrSP(terminalLine, null);
                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP("\n", null);
                // The sale id line takes the PIX NSU, truncated or zero-padded to 14, and the
                // authorization code, with the PIX label as the transaction type.
                String saleNumberLine = buildSaleIdLine(nsuPix, authCode, buildPixLabel());
                spiPrinter.printStrSP("------------------------------------------------", null);

                spiPrinter.printStrSP(saleNumberLine, null);

                spiPrinter.printStrSP("\n", null);
                // The host NSU is zero-padded toward 10 digits.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(nsuHost, '0', 10), null);
                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(buildPixLabel(), null);

                spiPrinter.printStrSP("\n", null);


                // Printed only when a description is given; both public overloads pass null.
                if (!Utilities.STRINGS.isNullOrEmpty(adiqDescription)) {
                    spiPrinter.printStrSP(adiqDescription, null);
                    spiPrinter.printStrSP("\n", null);
                }

                // The amount is in cents. 12345 divided by 100 at scale 2 with half-even rounding
                // gives 123.45, which is masked as Brazilian real, prefixed with R$ and padded to
                // 32 columns for the large font.
                String value = Currency.maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                        Currency.BRAZILIAN_REAL);
                value = Utilities.STRINGS.padLeft("R$" + value, ' ', 32);

                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(value, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);

                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente",
                        48, ' '), null);
                spiPrinter.printStrSP("\n\n\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);

                // startSP runs only after all content has been issued; its code replaces the
                // normal status as the return value.
                printResult = spiPrinter.startSP().getCod();

                Log.i("PinbankSunmiP2", "Status Impressao: " + printResult);
            }
        } catch (Throwable t) {
            // Any Throwable, including errors, maps to 99, so callers always get an int instead of
            // an exception.
            printResult = 99;
            t.printStackTrace();
        }

        return printResult;
    }

    /**
     * Reprint path for the merchant copy: TransactionData supplies the fields, the acquirer NSU
     * fills the PIX id slot, and the second-copy banner is printed.
     */
    public static int printMerchantReceipt(Context context, TransactionData tData) {
        return printMerchantReceipt(
                context,
                tData.getCardName(),
                tData.getHostTimestamp(),
                tData.getAmount(),
                tData.getAuthorizationCode(),
                String.valueOf(tData.getNsuRalvelio()),
                null,
                tData.getNsuAcquirer(),
                true
        );
    }

    /**
     * Unlike the customer overload, the amount here comes from the request rather than the
     * response; the other fields come from the inquiry response.
     */
    public static int printMerchantReceipt(Context context, CreatePixQrcodeRequestData request, InquiryPixQrcodeResponseData response) {
        return printMerchantReceipt(
                context,
                response.getCustomerIdentification(),
                response.getTransactionTimestamp(),
                request.getAmount(),
                response.getAuthorizationCode(),
                String.valueOf(response.getNsuRalvelio()),
                null,
                response.getNsuPix(),
                false
        );
    }

    /**
     * Uses the same status handling and 99 fallback as the customer builder. The layout differs in
     * the header text and the closing message, and it places the sale id and host NSU block after
     * the amount instead of before the PIX label.
     */
    private static int printMerchantReceipt(Context context, String cardName, long hostTimestamp, long amount, String authCode, String nsuHost, String adiqDescription, String nsuPix, boolean isSecondCopy) {
        SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int printResult;

        try {
            printResult = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + printResult);

            // Only print when the printer reports a normal status; otherwise return that status
            if (printResult == EPrinterReturnsSP.NORMALLY.getCod()) {
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                spiPrinter.printBitmapSP(loadLogoBitmap(context));

                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.invertSP(true);

                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                if (isSecondCopy) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }

                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp),
                        48, ' ') + "\n", null);
                spiPrinter.printStrSP("------------------------------------------------\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(),
                        48, ' ') + "\n\n", null);
                spiPrinter.printStrSP(buildAddressLines(RalvelioSdk.getInstance().getSession(context)), null);

                String terminalLineIdentification;

                // Same acquirer split as the customer copy: ADIQ gets an extra merchant-terminal
                // line with the CPF/CNPJ, while others get the CPF/CNPJ beside the serial.
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    spiPrinter.printStrSP(buildJustifiedLine(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" +
                            RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                    terminalLineIdentification = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                } else {
                    terminalLineIdentification = buildJustifiedLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                }

                spiPrinter.printStrSP(terminalLineIdentification, null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(buildPixLabel(), null);

                spiPrinter.printStrSP("\n", null);

                if (!Utilities.STRINGS.isNullOrEmpty(adiqDescription)) {
                    spiPrinter.printStrSP(adiqDescription, null);
                    spiPrinter.printStrSP("\n", null);
                }
                // Converts cents to reais as in the customer copy, so 500 becomes 5.00 before
                // masking and padding to 32 columns.
                String value = Currency.maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                        Currency.BRAZILIAN_REAL);
                value = Utilities.STRINGS.padLeft("R$" + value, ' ', 32);

                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(value, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autenticada pelo app do cliente",
                        48, ' '), null);
                spiPrinter.printStrSP("\n", null);

                // Built here, after the amount, so the identifiers close the merchant copy.
                String saleNumberLine = buildSaleIdLine(nsuPix, authCode, buildPixLabel());

                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(saleNumberLine, null);

                spiPrinter.printStrSP("\n", null);
                // nsuHost is already a string built with String.valueOf, so this extra conversion
                // leaves it unchanged.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuHost), '0', 10), null);
                spiPrinter.printStrSP("\n\n\n", null);
                // The version name is padded with spaces to 48 columns, pushing it to the right
                // edge.
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);

                printResult = spiPrinter.startSP().getCod();

                Log.i("PinbankSunmiP2", "Status Impressao: " + printResult);
            }
        } catch (Throwable t) {
            printResult = 99;
            t.printStackTrace();
        }

        return printResult;
    }
}
