/*
 * Prints the two digital-withdrawal receipts, a customer copy and a merchant copy, on the SDK's
 * SPI printer. Each public overload maps either a TransactionData or an
 * InquiryTecbanWithdrawalQrcodeResponseData onto one private worker, always passing null as the
 * customer identification; only the TransactionData path asks for the SEGUNDA-VIA banner. A worker
 * reads the printer status first and lays out the receipt only when that status is NORMALLY. It
 * then calls initSP, sets gray level and line spacing, sends the logo and text lines, and finally
 * calls startSP. The int returned is a printer code, or 99 when anything throws.
 */
package br.com.ralvelio.p2.printer.tecban;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.response.InquiryTecbanWithdrawalQrcodeResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TecbanWithdrawalPrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * showSecondVia is true here, so copies printed from a stored TransactionData carry the
     * SEGUNDA-VIA banner; the Ralvelio NSU is turned into a string for the NSU Host line.
     */
    public static int printCustomerReceipt(Context appContext, TransactionData transaction) {
        return printCustomerReceipt(appContext, transaction.getCardName(),
                transaction.getHostTimestamp(), transaction.getAuthorizationCode(),
                String.valueOf(transaction.getNsuRalvelio()), null, transaction.getAmount(),
                transaction.getNsuAcquirer(), true);
    }

    /**
     * The QR-code inquiry result supplies its request id as the acquirer NSU for the sale-id line
     * and its customer identification in the cardName slot; no second-via banner is printed.
     */
    public static int printCustomerReceipt(Context appContext,
                                           InquiryTecbanWithdrawalQrcodeResponseData transactionData) {
        return printCustomerReceipt(appContext, transactionData.getCustomerIdentification(),
                transactionData.getTransactionTimestamp(), transactionData.getAuthorizationCode(),
                String.valueOf(transactionData.getNsuRalvelio()), null, transactionData.getAmount(),
                transactionData.getRequestId(), false);
    }

    /**
     * Returns the status read from the printer when it is not NORMALLY, otherwise the code from
     * startSP; 99 covers any exception, including one thrown by getStatusSP itself.
     */
    private static int printCustomerReceipt(Context appContext, String cardName, long transactionTimestamp,
                                            String authorizationCode, String hostNsu,
                                            String customerIdentification, long amount, String nsuAcquirer,
                                            boolean showSecondVia) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        // 99 is what the caller gets if an exception is thrown before any printer code has been
        // read.
        int status = 99;
        try {

            status = printer.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + status);

            // Only a NORMALLY status starts a layout; any other code skips all printing and is
            // returned unchanged.
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                printer.initSP();

                // Gray level and line spacing are set after initSP and before any content, so they
                // apply to the whole receipt that follows.
                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                // Logo
                printer.printBitmapSP(getLogoBitmap(appContext));

                // The header uses FONT_24 and is centered in 32 columns, while body lines at
                // FONT_16 are centered in 48. Inversion is switched off again right away so later
                // lines print normally.
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.invertSP(true);
                printer.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                printer.invertSP(false);
                printer.setSizeSP(FontSize.FONT_16.value);

                if (showSecondVia) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(transactionTimestamp), 48, ' ') + "\n", null);

                // Linha
                printer.printStrSP("------------------------------------------------" + "\n", null);

                // Nome do estabelecimento
                printer.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(appContext).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);


                printer.printStrSP(formatAddressBlock(RalvelioSdk.getInstance().getSession(appContext)), null);

                String sLine;

                // ADIQ sessions get an extra line pairing acquirer merchant id and terminal id
                // with the CPF/CNPJ, followed by a terminal line on its own. Other acquirers put
                // the terminal serial and the CPF/CNPJ on one shared line.
                if (RalvelioSdk.getInstance().getSession(appContext).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    String sLine1 = joinLeftRight(
                            RalvelioSdk.getInstance().getSession(appContext).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(appContext).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(appContext).getCpfCnpj());
                    printer.printStrSP(sLine1, null);
                    sLine = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(appContext);
                } else {
                    sLine = joinLeftRight("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(appContext), RalvelioSdk.getInstance().getSession(appContext).getCpfCnpj());
                }

                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);
                printer.printStrSP("\n", null);

                // The sale-id line is built here but printed below the next separator, after the
                // address and terminal lines; its card label is always the fixed SDGT.
                sLine = formatSaleIdLine(nsuAcquirer, authorizationCode, "SDGT");

                // LINHA
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                //Host NSU
                sLine = "NSU Host:" + Utilities.STRINGS.padLeft(hostNsu, '0', 10);
                // The NSU Host line above pads hostNsu with '0' to 10 characters.
                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                // Linha
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);

                // Saque Digital Banco24Horas
                sLine = getBrandTitle();
                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                // Printed only when non-empty; every public overload passes null here, so this
                // line is skipped for them.
                if (Utilities.STRINGS.isNullOrEmpty(customerIdentification) == false) {
                    printer.printStrSP(customerIdentification, null);
                    printer.printStrSP("\n", null);
                }

                // Valor alinhado à direita
                sLine = "R$" + Currency.maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(), Currency.BRAZILIAN_REAL);
                // amount is in cents: 12345 becomes 123.45 by dividing by 100 at scale 2. The
                // masked text is then padded with spaces to 32 for the FONT_24 line, and the size
                // drops back to FONT_16 right after.
                sLine = Utilities.STRINGS.padLeft(sLine, ' ', 32);
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(sLine, null);
                printer.setSizeSP(FontSize.FONT_16.value);
                printer.printStrSP("\n", null);

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente", 48, ' '), null);
                printer.printStrSP("\n\n\n", null);

                // The receipt version name is right-aligned in 48 columns; the blank lines sent
                // after it advance the paper past the last text.
                sLine = Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(appContext), ' ', 48);
                printer.printStrSP(sLine, null);

                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // startSP's code replaces the status as the method's result.
                status = printer.startSP().getCod();

                Log.i("PinbankSunmiP2", "Status Impressao: " + status);
            }
        } catch (Throwable ex) {
            // Any Throwable, errors included, is caught and reported as 99 instead of reaching the
            // caller.
            status = 99;
            ex.printStackTrace();
        }

        return status;
    }

    /**
     * TransactionData copies print with SEGUNDA-VIA; the argument order here puts amount before
     * the authorization code, unlike the customer overload.
     */
    public static int printMerchantReceipt(Context appContext, TransactionData transaction) {
        return printMerchantReceipt(appContext, transaction.getCardName(),
                transaction.getHostTimestamp(), transaction.getAmount(), transaction.getAuthorizationCode(),
                String.valueOf(transaction.getNsuRalvelio()), null, transaction.getNsuAcquirer(), true);
    }

    /**
     * Same mapping as the customer overload: the request id serves as the acquirer NSU, and no
     * second-via banner is printed.
     */
    public static int printMerchantReceipt(Context appContext,
                                           InquiryTecbanWithdrawalQrcodeResponseData transactionData) {
        return printMerchantReceipt(appContext, transactionData.getCustomerIdentification(),
                transactionData.getTransactionTimestamp(), transactionData.getAmount(),
                transactionData.getAuthorizationCode(), String.valueOf(transactionData.getNsuRalvelio()),
                null, transactionData.getRequestId(), false);
    }

    /**
     * Follows the customer layout in a different order: after the address and terminal lines come
     * the brand title, the amount and an authentication notice, and only then the sale-id and NSU
     * Host lines.
     */
    private static int printMerchantReceipt(Context appContext, String cardName, long transactionTimestamp,
                                            long amount, String authorizationCode, String hostNsu,
                                            String customerIdentification, String nsuAcquirer,
                                            boolean showSecondVia) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        String sLine;
        int status = 99;

        try {

            status = printer.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + status);

            // Non-NORMALLY codes skip printing and are returned unchanged.
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {
                printer.initSP();

                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                // Logo
                printer.printBitmapSP(getLogoBitmap(appContext));

                printer.setSizeSP(FontSize.FONT_24.value);
                printer.invertSP(true);
                printer.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                printer.invertSP(false);
                printer.setSizeSP(FontSize.FONT_16.value);

                if (showSecondVia) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(transactionTimestamp), 48, ' ') + "\n", null);

                // Linha
                printer.printStrSP("------------------------------------------------" + "\n", null);

                // Nome do estabelecimento
                printer.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(appContext).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                printer.printStrSP(formatAddressBlock(RalvelioSdk.getInstance().getSession(appContext)), null);

                // Same ADIQ split as the customer receipt, reusing sLine for the first of the two
                // lines.
                if (RalvelioSdk.getInstance().getSession(appContext).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    sLine = joinLeftRight(RalvelioSdk.getInstance().getSession(appContext).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(appContext).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(appContext).getCpfCnpj());
                    printer.printStrSP(sLine, null);
                    sLine = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(appContext);
                } else {
                    sLine = joinLeftRight("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(appContext), RalvelioSdk.getInstance().getSession(appContext).getCpfCnpj());
                }

                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                // LINHA
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);

                // Saque Digital Banco24Horas
                sLine = getBrandTitle();
                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                if (Utilities.STRINGS.isNullOrEmpty(customerIdentification) == false) {
                    printer.printStrSP(customerIdentification, null);
                    printer.printStrSP("\n", null);
                }

                // Valor alinhado à direita
                sLine = "R$" + Currency
                        .maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN)
                                .doubleValue(), Currency.BRAZILIAN_REAL);
                sLine = Utilities.STRINGS.padLeft(sLine, ' ', 32);
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(sLine, null);
                printer.setSizeSP(FontSize.FONT_16.value);
                printer.printStrSP("\n", null);

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center("Transação autenticada pelo app do cliente", 48, ' '), null);
                printer.printStrSP("\n", null);

                // Sale id and NSU Host sit at the bottom of this copy, unlike the customer copy
                // where they follow the terminal lines.
                sLine = formatSaleIdLine(nsuAcquirer, authorizationCode, "SDGT");

                // Linha
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP(sLine, null);
                printer.printStrSP("\n", null);

                sLine = "NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(hostNsu), '0', 10);
                printer.printStrSP(sLine, null);
                printer.printStrSP("\n\n\n", null);

                sLine = Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(appContext), ' ', 48);
                printer.printStrSP(sLine, null);

                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // When printing was attempted, the code from startSP is the result.
                status = printer.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: " + status);
            }
        } catch (Throwable ex) {
            // Any thrown Throwable maps to 99.
            status = 99;
            ex.printStackTrace();
        }

        return status;
    }
}
