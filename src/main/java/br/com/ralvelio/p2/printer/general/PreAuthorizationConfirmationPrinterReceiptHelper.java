/*
 * Prints a pre-authorization confirmation receipt on the SPIPrinter from the RalvelioSdk
 * singleton, as a customer copy and a merchant copy. Each public method takes a TransactionData
 * and works out the card brand name and a mask made of "****" plus the last four card characters.
 * It then passes these fields to a private overload that lays out the slip line by line. The
 * private overloads read the printer and the merchant session from RalvelioSdk each time and keep
 * no fields, so the two copies can be printed on their own and in either order. Each returns an
 * int: the raw printer status when the printer is not ready, the startSP code after a full layout,
 * or 99 when anything throws.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.util.Log;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Helper para imprimir recibos de comprovante de Confirmação de Pré-autorização genérico composto por "Via Cliente" e "Via Estabelecimento".
 *
 */

public class PreAuthorizationConfirmationPrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * Lays out the customer copy. The public overload fills preAuthorizationAmount with
     * TransactionData.getOriginalAmount(), printed under "VALOR ORIG.:", and originalAmount with
     * getAmount(), printed under "VALOR CONFIR.:". Both are in cents. Here the transaction
     * identifier, EMV block and NSU lines come right after the merchant header, before the
     * amounts.
     */
    private static int printCustomerReceipt(final Context context,
                                            final long hostTimestamp,
                                            final String nsuAcquirer,
                                            final String authorizationCode,
                                            final CaptureType captureType,
                                            final String aid,
                                            final String arqc,
                                            final String applicationName,
                                            final String nsuRalvelio,
                                            final String brandName,
                                            final String accountNumberMask,
                                            final long preAuthorizationAmount,
                                            final boolean pinCaptured,
                                            final String extraData,
                                            final long originalAmount,
                                            final int nsuTerminal,
                                            boolean isSecondCopy){

        // Taken once per call. Every print command below goes to this instance, and its status is
        // checked before any layout starts.
        SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();

        /**
         * Via Cliente
         */

        int result;

        // The try covers the status query, the whole layout and startSP. Any exception from the
        // printer, the session or the format helpers therefore becomes result 99 instead of
        // escaping, for example a null merchant name reaching toUpperCase.
        try {
            // If the status is not NORMALLY, nothing is printed and this raw code is returned, so
            // the caller can tell it apart from the 99 used for exceptions.
            result = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + result);
            if (result == EPrinterReturnsSP.NORMALLY.getCod()) {

                // initSP comes before any content or setting on every call, and the gray level and
                // line spacing are set again after it each time.
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                // The logo bitmap from loadPrinterLogo is printed before any text, so it heads the
                // slip.
                spiPrinter.printBitmapSP(loadPrinterLogo(context));
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                // Inversion is on only around the copy label and is switched off right after it.
                // The label is centred in 32 columns because it prints at FONT_24, while FONT_16
                // lines use 48.
                spiPrinter.invertSP(true);
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                // A second copy gets an extra inverted "SEGUNDA-VIA" banner centred in 48 columns;
                // otherwise the layout does not change.
                if (isSecondCopy) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }
                spiPrinter.printStrSP("\n", null);
                // DateUtilities.buildLiteralRepresentation turns the host timestamp into text,
                // which is centred over the 48 columns of the small font.
                spiPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' ') + "\n", null);
                spiPrinter.printStrSP("------------------------------------------------\n", null);

                // getSession(context) is called again for each session field in this method, not
                // kept in a local.
                spiPrinter.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                // addressLines builds the address block from the session, and its string is
                // printed as returned, with no newline added here.
                spiPrinter.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                // Adiquirente
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value){
                    // For the ADIQ acquirer, the acquirer merchant id and terminal id, joined by
                    // "-", share a line with the CPF/CNPJ, and the serial number goes on a
                    // separate "TERMINAL:" line. Any other acquirer gets the serial number and
                    // CPF/CNPJ on one line.
                    spiPrinter.printStrSP(joinLeftRightFields(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" +
                            RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                    spiPrinter.printStrSP("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), null);

                } else {
                    // Senão, imprime em uma linha somente
                    spiPrinter.printStrSP(joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                }

                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);

                // Identificador da transação
                final String saleIdHeader = saleIdHeader(nsuAcquirer, authorizationCode, captureTypeCode(captureType));
                // The 48-dash rule spans the full FONT_16 width. saleIdHeader is built from the
                // acquirer NSU, the authorization code and the code captureTypeCode gives for the
                // capture type.
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(saleIdHeader, null);

                // Dados EMV
                if (captureType == CaptureType.EMV_CHIP || captureType == CaptureType.CONTACTLESS_EMV_CHIP || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {

                    // The EMV data is printed only for the EMV_CHIP, CONTACTLESS_EMV_CHIP and
                    // EMV_CHIP_CONTACTLESS_READING_ERROR capture types: AID and ARQC on one line
                    // through joinLeftRight. Any other capture type skips the block.
                    spiPrinter.printStrSP("\n", null);
                    spiPrinter.printStrSP(joinLeftRight(aid, arqc), null);

                    // A null application name skips this line, but an empty string still prints a
                    // blank line.
                    if (applicationName != null) {
                        spiPrinter.printStrSP("\n", null);
                        spiPrinter.printStrSP(applicationName, null);
                    }
                }

                spiPrinter.printStrSP("\n", null);
                // nsuRalvelio is already a String here, so String.valueOf returns it unchanged.
                // The host NSU is padded on the left with '0' to 10 characters, and the terminal
                // document number on the next lines to 6.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal), '0', 6), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                // The title is followed by the card line: brand name, a space and the mask, padded
                // on the right with spaces to 19 characters.
                spiPrinter.printStrSP("CONFIRMAÇÃO PRÉ-AUTORIZAÇÃO", null);
                spiPrinter.printStrSP("\n", null);

                // Cartão
                spiPrinter.printStrSP(Utilities.STRINGS.padRight(brandName + " " + accountNumberMask, ' ', 19), null);
                spiPrinter.printStrSP("\n", null);

                // Cents become reais through BigDecimal, for example 12345 divided by 100 at scale
                // 2 gives 123.45. A whole number of cents divided by 100 at two decimals is always
                // exact, so HALF_EVEN never rounds; only doubleValue can add binary approximation.
                final double doublePreAuthorizationAmount = new BigDecimal(preAuthorizationAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                // Currency.maskCurrency formats the double for BRAZILIAN_REAL, and "R$" is put in
                // front of its result here.
                final String preAuthorizationAmountString = "R$" + Currency.maskCurrency(doublePreAuthorizationAmount, Currency.BRAZILIAN_REAL);

                // The same conversion is applied to the amount shown under "VALOR CONFIR.:".
                // Despite its name, originalAmount holds TransactionData.getAmount().
                final double doubleOriginalAmount = new BigDecimal(originalAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                final String originalAmountString = "R$" + Currency.maskCurrency(doubleOriginalAmount, Currency.BRAZILIAN_REAL);

                // Labels and values are padded on the left to 32 characters because they print at
                // FONT_24, the size this layout centres in 32 columns.
                final String originalAmountLineString = Utilities.STRINGS.padLeft("VALOR ORIG.:", ' ', 32);
                // originalAmountValueLineString holds the preAuthorizationAmount text and goes
                // under "VALOR ORIG.:". originalAmountValueLineFinalPriceString holds the
                // originalAmount text and goes under "VALOR CONFIR.:".
                final String originalAmountValueLineString = Utilities.STRINGS.padLeft(preAuthorizationAmountString, ' ', 32);
                final String originalAmountValueLineFinalPriceString = Utilities.STRINGS.padLeft(originalAmountString, ' ', 32);

                // Valor da pré-autorização
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                // The font stays at FONT_24 for all four amount lines and returns to FONT_16 only
                // after the confirmed value.
                spiPrinter.printStrSP(originalAmountLineString, null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(originalAmountValueLineString, null);
                spiPrinter.printStrSP("\n", null);

                final String finalAmountLineString = Utilities.STRINGS.padLeft("VALOR CONFIR.:", ' ', 32);

                // Valor da confirmação
                spiPrinter.printStrSP(finalAmountLineString, null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(originalAmountValueLineFinalPriceString, null);
                spiPrinter.printStrSP("\n", null);

                // FONT_16 must be restored here because the extra data, the PIN notice and the
                // version line are laid out for 48 columns.
                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                // Dados extras a serem impressos
                if (!Utilities.STRINGS.isNullOrEmpty(extraData)){
                    // extraData is printed as given, followed by a newline. Null or empty extra
                    // data prints nothing.
                    spiPrinter.printStrSP(extraData, null);
                    spiPrinter.printStrSP("\n", null);
                }

                // PIN
                if (pinCaptured) {
                    // The customer copy shows only the PIN notice; it has no signature line.
                    spiPrinter.printStrSP("\n", null);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada com senha", 48, ' '), null);
                }

                // Versão do aplicativo
                spiPrinter.printStrSP("\n\n\n", null);
                // The app version from RalvelioSdk is padded on the left to 48 characters. The
                // blank lines after it leave space below the last text.
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);
                // result is overwritten with the startSP code, so after a full layout the method
                // reports that call's outcome, not the earlier status.
                result = spiPrinter.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: " + result);
            }
        } catch(Throwable throwable) {
            // 99 stands for any Throwable, Errors included. Its stack trace goes to standard
            // error, while the status codes go to the "PinbankSunmiP2" log tag.
            result = 99;
            throwable.printStackTrace();
        }

        return result;
    }



    /**
     * Imprime o recibo "Via Cliente"
     * @param context
     * @param transactionData dados da transação - TransactionData
     * @param isSecondCopy indica se é segunda-via ou não
     */

    public static int printCustomerReceipt(final Context context, final TransactionData transactionData, boolean isSecondCopy) {
        // Builds the mask from "****" and the last four characters of the card number. This runs
        // outside the private method's try, so a null card number, or one shorter than four
        // characters, throws to the caller instead of returning 99. The same holds for exceptions
        // from CardHelper.getBrandName or the getters.
        return printCustomerReceipt(context,
                transactionData.getHostTimestamp(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                transactionData.getCaptureType(),
                transactionData.getAid(),
                transactionData.getArqc(),
                transactionData.getApplicationName(),
                String.valueOf(transactionData.getNsuRalvelio()),
                CardHelper.getBrandName(transactionData.getBrand()),
                "****" + transactionData.getCardNumber().substring(transactionData.getCardNumber().length() - 4, transactionData.getCardNumber().length()),
                transactionData.getOriginalAmount(),
                transactionData.isPinCaptured(),
                transactionData.getExtraData(),
                transactionData.getAmount(),
                transactionData.getNsuTerminal(),
                isSecondCopy);
    }

    /**
     * Lays out the merchant copy with the same header, card and amount lines as the customer copy.
     * It then adds a signature or PIN area and prints the transaction identifier, EMV data and NSU
     * lines after the amounts rather than before. Its parameter order differs from
     * printCustomerReceipt, and it also takes signatureCaptured.
     */
    private static int printMerchantReceipt(final Context context,
                                            final long hostTimestamp,
                                            final String brandName,
                                            final String accountNumberMask,
                                            final long preAuthorizationAmount,
                                            final boolean pinCaptured,
                                            final boolean signatureCaptured,
                                            final String nsuAcquirer,
                                            final String authorizationCode,
                                            final CaptureType captureType,
                                            final String aid,
                                            final String arqc,
                                            final String applicationName,
                                            final String nsuRalvelio,
                                            final String extraData,
                                            final long originalAmount,
                                            final int nsuTerminal,
                                            boolean isSecondCopy){

        // Same flow as the customer copy: a status other than NORMALLY is returned unchanged, a
        // completed layout returns the startSP code, and any Throwable returns 99.
        SPIPrinter sPIPrinter = RalvelioSdk.getInstance().getSpiPrinter();

        /**
         * Via Estabelecimento
         */

        int result;

        try {
            result = sPIPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + result);
            if (result == EPrinterReturnsSP.NORMALLY.getCod()) {

                sPIPrinter.initSP();
                sPIPrinter.setGraySP(500);
                sPIPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                sPIPrinter.printBitmapSP(BaseGeneralPrinterReceipt.loadPrinterLogo(context));
                sPIPrinter.setSizeSP(FontSize.FONT_24.value);
                sPIPrinter.invertSP(true);
                // "VIA ESTABELECIMENTO" is centred in 32 columns for FONT_24 and inverted only for
                // this line.
                sPIPrinter.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                sPIPrinter.invertSP(false);
                sPIPrinter.setSizeSP(FontSize.FONT_16.value);
                if (isSecondCopy) {
                    sPIPrinter.invertSP(true);
                    sPIPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    sPIPrinter.invertSP(false);
                }
                sPIPrinter.printStrSP("\n", null);
                sPIPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' ') + "\n", null);
                sPIPrinter.printStrSP("------------------------------------------------\n", null);

                sPIPrinter.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                sPIPrinter.printStrSP(BaseGeneralPrinterReceipt.addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                // Adiquirente
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value){

                    // The acquirer lines split for ADIQ the same way as on the customer copy.
                    sPIPrinter.printStrSP(joinLeftRightFields(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" +
                            RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId(), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                    sPIPrinter.printStrSP("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), null);

                } else {
                    // Senão, imprime em uma linha somente
                    sPIPrinter.printStrSP(joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                }


                // Only one blank line here, against two on the customer copy, because the
                // transaction identifier is not printed at this point.
                sPIPrinter.printStrSP("\n", null);

                sPIPrinter.printStrSP("------------------------------------------------", null);
                sPIPrinter.printStrSP("\n", null);
                sPIPrinter.printStrSP("CONFIRMAÇÃO PRÉ-AUTORIZAÇÃO", null);
                sPIPrinter.printStrSP("\n", null);

                // Cartão
                sPIPrinter.printStrSP(Utilities.STRINGS.padRight(brandName + " " + accountNumberMask, ' ', 19), null);
                sPIPrinter.printStrSP("\n", null);

                // Same conversion from cents: preAuthorizationAmount (getOriginalAmount()) goes
                // under "VALOR ORIG.:" and originalAmount (getAmount()) under "VALOR CONFIR.:".
                // For example, 500 cents gives 5.00.
                final double doublePreAuthorizationAmount = new BigDecimal(preAuthorizationAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                final String preAuthorizationAmountString = "R$" + Currency.maskCurrency(doublePreAuthorizationAmount, Currency.BRAZILIAN_REAL);

                final double doubleOriginalAmount = new BigDecimal(originalAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                final String originalAmountString = "R$" + Currency.maskCurrency(doubleOriginalAmount, Currency.BRAZILIAN_REAL);

                final String originalAmountLineString = Utilities.STRINGS.padLeft("VALOR ORIG.:", ' ', 32);
                final String originalAmountValueLineString = Utilities.STRINGS.padLeft(preAuthorizationAmountString, ' ', 32);
                final String originalAmountValueLineFinalPriceString = Utilities.STRINGS.padLeft(originalAmountString, ' ', 32);

                // Valor da pré-autorização
                sPIPrinter.setSizeSP(FontSize.FONT_24.value);
                sPIPrinter.printStrSP(originalAmountLineString, null);
                sPIPrinter.printStrSP("\n", null);
                sPIPrinter.printStrSP(originalAmountValueLineString, null);
                sPIPrinter.printStrSP("\n", null);

                final String finalAmountLineString = Utilities.STRINGS.padLeft("VALOR CONFIR.:", ' ', 32);

                // Valor da confirmação
                sPIPrinter.printStrSP(finalAmountLineString, null);
                sPIPrinter.printStrSP("\n", null);
                sPIPrinter.printStrSP(originalAmountValueLineFinalPriceString, null);
                sPIPrinter.printStrSP("\n", null);

                // Back to FONT_16 before the extra data, the signature area and the identifier
                // block, which use 48 columns.
                sPIPrinter.setSizeSP(FontSize.FONT_16.value);

                // Dados extras a serem impressos
                if (!Utilities.STRINGS.isNullOrEmpty(extraData)){
                    sPIPrinter.printStrSP(extraData, null);
                    sPIPrinter.printStrSP("\n", null);
                }

                // Assinatura ou Senha
                if(signatureCaptured) {
                    // Signature takes precedence. When signatureCaptured is true, a centred rule
                    // labelled "Nome do portador do cartão" is printed and the PIN notice is
                    // skipped, even if pinCaptured is also true. With neither flag set, nothing is
                    // printed here.
                    sPIPrinter.printStrSP("\n\n\n", null);
                    sPIPrinter.printStrSP(Utilities.STRINGS.center("---------------------------------------", 48, ' '), null);
                    sPIPrinter.printStrSP("\n", null);
                    sPIPrinter.printStrSP(Utilities.STRINGS.center("Nome do portador do cartão", 48, ' '), null);
                } else if (pinCaptured) {
                    sPIPrinter.printStrSP("\n", null);
                    sPIPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada com senha", 48, ' '), null);
                }

                sPIPrinter.printStrSP("\n", null);

                // Identificador da transação
                final String saleIdHeader = BaseGeneralPrinterReceipt.saleIdHeader(nsuAcquirer, authorizationCode, BaseGeneralPrinterReceipt.captureTypeCode(captureType));
                // The identifier block matches the customer copy but sits below the signature
                // area. Calling saleIdHeader and captureTypeCode through BaseGeneralPrinterReceipt
                // reaches the same inherited static methods the unqualified calls use.
                sPIPrinter.printStrSP("------------------------------------------------", null);
                sPIPrinter.printStrSP(saleIdHeader, null);

                // Dados EMV
                if (captureType == CaptureType.EMV_CHIP || captureType == CaptureType.CONTACTLESS_EMV_CHIP || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {

                    // EMV data again only for the three chip capture types, and the application
                    // name line is skipped when the name is null.
                    sPIPrinter.printStrSP("\n", null);
                    sPIPrinter.printStrSP(joinLeftRight(aid, arqc), null);

                    if (applicationName != null) {
                        sPIPrinter.printStrSP("\n", null);
                        sPIPrinter.printStrSP(applicationName, null);
                    }
                }

                sPIPrinter.printStrSP("\n", null);
                sPIPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);
                sPIPrinter.printStrSP("\n", null);
                // No newline or closing rule follows the DOC line on this copy; the version
                // block's blank lines come straight after it.
                sPIPrinter.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal), '0', 6), null);

                // Versão do aplicativo
                sPIPrinter.printStrSP("\n\n\n", null);
                sPIPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);
                sPIPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);
                // The startSP code replaces the earlier status as the return value.
                result = sPIPrinter.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: " + result);
            }
        } catch(Throwable throwable) {
            result = 99;
            throwable.printStackTrace();
        }

        return result;
    }

    /**
     * Imprime o recibo "Via Estabelecimento"
     * @param context
     * @param transactionData dados da transação - TransactionData
     * @param isSecondCopy indica se é segunda-via ou não
     * @return status de impressão
     */

    public static int printMerchantReceipt(final Context context, final TransactionData transactionData, boolean isSecondCopy) {
        // Same mask and delegation as the customer overload, and it also passes
        // isTransactionWithSignature for the signature area. The mask is built outside the private
        // try, so a null or short card number throws to the caller.
        return printMerchantReceipt(context,
                transactionData.getHostTimestamp(),
                CardHelper.getBrandName(transactionData.getBrand()),
                "****" + transactionData.getCardNumber().substring(transactionData.getCardNumber().length() - 4, transactionData.getCardNumber().length()),
                transactionData.getOriginalAmount(),
                transactionData.isPinCaptured(),
                transactionData.isTransactionWithSignature(),
                transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(),
                transactionData.getCaptureType(),
                transactionData.getAid(),
                transactionData.getArqc(),
                transactionData.getApplicationName(),
                String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getExtraData(),
                transactionData.getAmount(),
                transactionData.getNsuTerminal(),
                isSecondCopy);
    }
}
