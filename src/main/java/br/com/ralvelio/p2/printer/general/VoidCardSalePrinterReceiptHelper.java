/*
 * Prints the customer and merchant copies of a card-sale cancellation receipt on the device's SPI
 * printer and returns a printer status code to the caller. Each public overload collects its
 * values from the transaction records and passes them to one of two private methods. One overload
 * uses the cancellation response and marks the copy as an original. The other reprints a stored
 * transaction as a second copy. The private methods check the printer, fill it with text in a
 * fixed order and then start it. They share only the SDK singleton, which supplies both the
 * printer and the merchant session.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.response.CancelTransactionResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Builds cancellation receipts from static methods only. The logo, address block, field joining,
 * capture-type codes and the title and header lines come from BaseGeneralPrinterReceipt.
 */
public class VoidCardSalePrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * Prints the customer copy from loose values. It returns the printer's status code when the
     * printer is not ready, the code returned by startSP after a print, or 99 if anything is
     * thrown along the way. The nsu and authorization values of the original sale and of its
     * cancellation are printed in separate sections.
     */
    private static int printCustomerReceipt(
            Context context,
            long transactionTimestampCancellation,
            String nsuAcquirer,
            String authorizationCode,
            CaptureType captureType,
            String nsuRalvelio,
            PaymentMethod paymentMethod,
            String brandName,
            String cardNumber,
            String cardName,
            long originalAmount,
            long amount,
            boolean pinCaptured,
            String extraData,
            long hostTimestamp,
            String nsuAcquirerCancellation,
            String authorizationCodeCancellation,
            CaptureType captureTypeCancellation,
            int nsuTerminal,
            boolean isSecondVia
    ) {
        // The printer comes from the SDK singleton, so both receipt methods drive the same device.
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();

        int returnCode;

        try {
            // The status is read before anything is sent. If it is not NORMALLY, nothing is
            // printed and this code becomes the result, so callers can tell a busy or faulty
            // printer from a failed print.
            int statusPrinter = printer.getStatusSP().getCod();

            Log.i("PinbankSunmiP2", "Status impressora: "+statusPrinter);

            if (statusPrinter == EPrinterReturnsSP.NORMALLY.getCod()) {

                // Initialisation runs before the gray level, line spacing and font size are set,
                // so those settings apply to this receipt.
                printer.initSP();

                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                // The logo is the first thing printed, above the inverted header.
                Bitmap imageToPrint = BaseGeneralPrinterReceipt.loadPrinterLogo(context);

                printer.printBitmapSP(imageToPrint);

                printer.setSizeSP(FontSize.FONT_24.value);

                // Inversion is switched on only for the two header lines and switched back off at
                // once, so the rest of the receipt prints in the normal style. The header is
                // centred in 32 columns to match the larger FONT_24 size.
                printer.invertSP(true);
                printer.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                printer.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);

                printer.invertSP(false);

                // From here on the smaller FONT_16 is used, and lines are centred or padded to 48
                // columns instead of 32.
                printer.setSizeSP(FontSize.FONT_16.value);

                // Only the reprint overload passes true, so the inverted second-copy banner
                // appears only on reprints.
                if (isSecondVia) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }

                printer.printStrSP("\n", null);
                // The date printed under the header is the cancellation timestamp. The original
                // sale's host timestamp is printed later, in the original-transaction section.
                printer.printStrSP(Utilities.STRINGS.center(
                        DateUtilities.buildLiteralRepresentation(transactionTimestampCancellation), 48, ' '
                ) + "\n", null);

                printer.printStrSP("------------------------------------------------\n", null);

                printer.printStrSP(Utilities.STRINGS.center(
                        RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' '
                ) + "\n\n", null);

                // The session is fetched again for each field rather than kept in a local, so
                // every value comes from whatever getSession returns at that moment.
                printer.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                // The CPF/CNPJ always goes on the right. What goes on the left depends on the
                // acquirer.
                String rightFields = RalvelioSdk.getInstance().getSession(context).getCpfCnpj();
                // For the ADIQ acquirer, the left side holds the acquirer merchant id and terminal
                // id joined by a dash, and the device serial number gets its own TERMINAL line.
                // Any other acquirer puts the serial number on the left of the same line instead.
                if(RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    String leftFields = RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId();
                    printer.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(leftFields, rightFields), null);
                    printer.printStrSP("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), null);
                }else{
                    String leftFields = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                    printer.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(leftFields, rightFields), null);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);
                // The title line is chosen from the payment method by cancellationTitle in the
                // base class.
                printer.printStrSP(cancellationTitle(paymentMethod), null);

                printer.printStrSP("\n", null);
                // The brand name and masked card number share one line padded to 19 characters.
                printer.printStrSP(Utilities.STRINGS.padRight(brandName + " " + cardNumber, ' ', 19), null);

                printer.printStrSP("\n", null);

                // Amounts arrive as whole cents and are divided by 100 at scale 2. For example,
                // 12345 becomes 123.45. Dividing a whole number by 100 always fits in two
                // decimals, so HALF_EVEN never actually rounds here.
                double dOriginalAmount = BigDecimal.valueOf(originalAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                double dAmount = BigDecimal.valueOf(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();

                // The original sale amount and the cancelled amount are formatted separately and
                // both carry the R$ prefix.
                String valorVenda = "R$" + Currency.maskCurrency(dOriginalAmount, Currency.BRAZILIAN_REAL);
                String valorCancelamento = "R$" + Currency.maskCurrency(dAmount, Currency.BRAZILIAN_REAL);

                // Both amounts are padded to 32 columns so they line up under their labels at the
                // larger font.
                String valorVendaRight = Utilities.STRINGS.padLeft(valorVenda, ' ', 32);
                String valorCancelamentoRight = Utilities.STRINGS.padLeft(valorCancelamento, ' ', 32);

                // The amount block alone switches back to FONT_24 and returns to FONT_16 right
                // after, so the 48-column layout below keeps its size.
                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(Utilities.STRINGS.padLeft("VALOR ORIG.:", ' ', 32), null);
                printer.printStrSP("\n", null);
                printer.printStrSP(valorVendaRight, null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.padLeft("VALOR CANCL.:", ' ', 32), null);
                printer.printStrSP("\n", null);
                printer.printStrSP(valorCancelamentoRight, null);
                printer.printStrSP("\n", null);
                printer.setSizeSP(FontSize.FONT_16.value);

                // The holder name line is skipped only when the value is null. An empty name still
                // prints as a blank line between two line breaks.
                if (cardName != null) {
                    printer.printStrSP("\n", null);
                    printer.printStrSP(cardName, null);
                    printer.printStrSP("\n", null);
                }

                // Unlike the holder name, extra data is skipped when it is empty as well as when
                // it is null.
                if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    printer.printStrSP(extraData, null);
                    printer.printStrSP("\n", null);
                }

                // The customer copy shows only the PIN note and never a signature line, because
                // this method has no signature flag.
                if (pinCaptured) {
                    printer.printStrSP("\n", null);
                    printer.printStrSP(Utilities.STRINGS.center("Transação autorizada com senha", 48, ' '), null);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);
                printer.printStrSP("Dados da transação original:", null);

                printer.printStrSP("\n", null);
                // The host NSU is padded with '0' to 10 characters, and the terminal document
                // number just below is padded to 6.
                printer.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);

                printer.printStrSP("\n", null);
                printer.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal), '0', 6), null);

                printer.printStrSP("\n", null);
                // The original sale's acquirer NSU, authorization code and capture-type code are
                // combined into one header line by saleIdHeader.
                printer.printStrSP(saleIdHeader(nsuAcquirer, authorizationCode, BaseGeneralPrinterReceipt.captureTypeCode(captureType)), null);

                printer.printStrSP("\n", null);
                printer.printStrSP(DateUtilities.buildLiteralRepresentation(hostTimestamp), null);

                printer.printStrSP("\n\n", null);
                printer.printStrSP("Dados cancelamento:", null);

                printer.printStrSP("\n", null);
                // The cancellation identifiers go through cancelIdHeader with the capture-type
                // code of captureTypeCancellation. Every overload fills that argument from
                // transaction.getCaptureType().
                printer.printStrSP(cancelIdHeader(nsuAcquirerCancellation, authorizationCodeCancellation, BaseGeneralPrinterReceipt.captureTypeCode(captureTypeCancellation)), null);

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n\n\n", null);

                // The app version string is padded to 48 columns at the bottom of the receipt.
                printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);

                // Blank lines are added after the version line before the printer is started.
                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // startSP is called after every line has been passed to the printer. Its status
                // code replaces the earlier one and becomes the result.
                statusPrinter = printer.startSP().getCod();

                Log.i("PinbankSunmiP2", "Status Impressao: "+statusPrinter);
            }
            // Reached both when the printer was not ready and after a print, so the value is
            // whichever status was read last.
            returnCode = statusPrinter;
        } catch (Throwable e) {
            // Any Throwable, including errors from the session or formatting helpers, is logged
            // and turned into 99. No exception reaches the caller from inside this block.
            e.printStackTrace();
            returnCode = 99;
        }

        return returnCode;
    }

    /**
     * Prints the customer copy right after a cancellation. The date, cancelled amount and
     * cancellation identifiers come from the response. The masked PAN and holder name come from
     * the card data, and everything else comes from the transaction.
     */
    public static int printCustomerReceipt(
            Context context,
            CardData cardData,
            TransactionData transaction,
            CancelTransactionResponseData cancelTransactionResponseData
    ) {
        // The arguments are evaluated before the private method's try block. A null argument here
        // throws to the caller instead of returning 99.
        return printCustomerReceipt(
                context,
                cancelTransactionResponseData.getTransactionTimestampCancellation(),
                transaction.getNsuAcquirer(),
                transaction.getAuthorizationCode(),
                transaction.getCaptureType(),
                String.valueOf(transaction.getNsuRalvelio()),
                transaction.getPaymentMethod(),
                CardHelper.getBrandName(transaction.getBrand()),
                cardData.getMaskedPan(),
                cardData.getCardHolderName(),
                transaction.getOriginalAmount(),
                cancelTransactionResponseData.getAmount(),
                transaction.isPinCaptured(),
                transaction.getExtraData(),
                transaction.getHostTimestamp(),
                cancelTransactionResponseData.getNsuAcquirerCancellation(),
                cancelTransactionResponseData.getAuthorizationCodeCancellation(),
                transaction.getCaptureType(),
                transaction.getNsuTerminal(),
                false
        );
    }

    /**
     * Reprints the customer copy from a stored transaction alone, marked as a second copy. Every
     * value, including the cancellation timestamp, amount and identifiers, is read from the
     * transaction.
     */
    public static int printCustomerReceipt(
            Context context,
            TransactionData transaction
    ) {
        // The card number is shown as four asterisks plus its last four characters. A stored
        // number shorter than four characters makes substring throw before printing starts, and
        // that exception is not caught.
        return printCustomerReceipt(
                context,
                transaction.getHostTimestampCancellation(),
                transaction.getNsuAcquirer(),
                transaction.getAuthorizationCode(),
                transaction.getCaptureType(),
                String.valueOf(transaction.getNsuRalvelio()),
                transaction.getPaymentMethod(),
                CardHelper.getBrandName(transaction.getBrand()),
                "****"+transaction.getCardNumber().substring(transaction.getCardNumber().length() - 4, transaction.getCardNumber().length()),
                transaction.getCardName(),
                transaction.getOriginalAmount(),
                transaction.getAmount(),
                transaction.isPinCaptured(),
                transaction.getExtraData(),
                transaction.getHostTimestamp(),
                transaction.getNsuAcquirerCancellation(),
                transaction.getAuthorizationCodeCancellation(),
                transaction.getCaptureType(),
                transaction.getNsuTerminal(),
                true
        );
    }

    /**
     * Prints the merchant copy using the same layout and return codes as the customer copy. It
     * adds a signature or PIN line chosen by flags and, for chip captures, the AID, ARQC and
     * application name.
     */
    private static int printMerchantReceipt(
            Context context,
            long transactionTimestampCancellation,
            PaymentMethod paymentMethod,
            String brandName,
            String cardNumber,
            String cardName,
            long originalAmount,
            long amount,
            boolean pinCaptured,
            boolean withSignature,
            String nsuAcquirer,
            String authorizationCode,
            CaptureType captureType,
            String aid,
            String arqc,
            String applicationName,
            String nsuRalvelio,
            String extraData,
            long hostTimestamp,
            String nsuAcquirerCancellation,
            String authorizationCodeCancellation,
            CaptureType captureTypeCancellation,
            int nsuTerminal,
            boolean isSecondVia
    ) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();

        int returnCode;

        try {
            int statusPrinter = printer.getStatusSP().getCod();

            Log.i("PinbankSunmiP2", "Status impressora: "+statusPrinter);

            // As in the customer copy, a printer that is not ready returns its status code without
            // printing anything.
            if (statusPrinter == EPrinterReturnsSP.NORMALLY.getCod()) {

                printer.initSP();

                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                Bitmap imageToPrint = BaseGeneralPrinterReceipt.loadPrinterLogo(context);

                printer.printBitmapSP(imageToPrint);

                printer.setSizeSP(FontSize.FONT_24.value);

                printer.invertSP(true);
                // The merchant copy's header text differs from the customer copy's. Both are
                // centred in 32 columns at FONT_24.
                printer.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                printer.printStrSP(Utilities.STRINGS.center("CANCELAMENTO", 32, ' ') + "\n", null);

                printer.invertSP(false);

                printer.setSizeSP(FontSize.FONT_16.value);

                if (isSecondVia) {
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.center(
                        DateUtilities.buildLiteralRepresentation(transactionTimestampCancellation), 48, ' '
                ) + "\n", null);

                printer.printStrSP("------------------------------------------------\n", null);

                printer.printStrSP(Utilities.STRINGS.center(
                        RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' '
                ) + "\n\n", null);

                printer.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);

                String rightFields = RalvelioSdk.getInstance().getSession(context).getCpfCnpj();
                // This uses the same ADIQ rule as the customer copy: merchant-terminal ids and a
                // separate TERMINAL line for ADIQ, and the serial number beside the CPF/CNPJ for
                // every other acquirer.
                if(RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    String leftFields = RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId();
                    printer.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(leftFields, rightFields), null);
                    printer.printStrSP("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), null);
                }else{
                    String leftFields = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                    printer.printStrSP(BaseGeneralPrinterReceipt.joinLeftRightFields(leftFields, rightFields), null);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);
                printer.printStrSP(cancellationTitle(paymentMethod), null);

                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.padRight(brandName + " " + cardNumber, ' ', 19), null);

                printer.printStrSP("\n", null);

                // Cents are converted to two-decimal values the same way, so 500 prints from 5.00.
                double dOriginalAmount = BigDecimal.valueOf(originalAmount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
                double dAmount = BigDecimal.valueOf(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();

                String valorVenda = "R$" + Currency.maskCurrency(dOriginalAmount, Currency.BRAZILIAN_REAL);
                String valorCancelamento = "R$" + Currency.maskCurrency(dAmount, Currency.BRAZILIAN_REAL);

                String valorVendaRight = Utilities.STRINGS.padLeft(valorVenda, ' ', 32);
                String valorCancelamentoRight = Utilities.STRINGS.padLeft(valorCancelamento, ' ', 32);

                printer.setSizeSP(FontSize.FONT_24.value);
                printer.printStrSP(Utilities.STRINGS.padLeft("VALOR ORIG.:", ' ', 32), null);
                printer.printStrSP("\n", null);
                printer.printStrSP(valorVendaRight, null);
                printer.printStrSP("\n", null);
                printer.printStrSP(Utilities.STRINGS.padLeft("VALOR CANCL.:", ' ', 32), null);
                printer.printStrSP("\n", null);
                printer.printStrSP(valorCancelamentoRight, null);
                printer.printStrSP("\n", null);
                printer.setSizeSP(FontSize.FONT_16.value);

                // This prints whatever holder name the caller passed. Both merchant overloads pass
                // transaction.getCardName(), while the customer overload that takes card data
                // passes its holder name instead.
                if (cardName != null) {
                    printer.printStrSP("\n", null);
                    printer.printStrSP(cardName, null);
                    printer.printStrSP("\n", null);
                }

                if (!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    printer.printStrSP(extraData, null);
                    printer.printStrSP("\n", null);
                }

                // A signature request takes precedence. When both flags are true, only the blank
                // signature line and its label are printed and the PIN note is left out.
                if (withSignature) {

                    printer.printStrSP("\n\n\n", null);
                    printer.printStrSP(Utilities.STRINGS.center("---------------------------------------", 48, ' '), null);

                    printer.printStrSP("\n", null);
                    String labelAssignature = Utilities.STRINGS.center("Nome do portador do cartão", 48, ' ');
                    printer.printStrSP(labelAssignature, null);
                } else if (pinCaptured) {
                    printer.printStrSP("\n", null);
                    String labelPin = Utilities.STRINGS.center("Transação autorizada com senha", 48, ' ');
                    printer.printStrSP(labelPin, null);
                }

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                printer.printStrSP("\n", null);
                printer.printStrSP("Dados da transação original:", null);

                printer.printStrSP("\n", null);
                printer.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio), '0', 10), null);

                printer.printStrSP("\n", null);
                printer.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal), '0', 6), null);

                printer.printStrSP("\n", null);
                printer.printStrSP(saleIdHeader(nsuAcquirer, authorizationCode, BaseGeneralPrinterReceipt.captureTypeCode(captureType)), null);

                printer.printStrSP("\n", null);
                printer.printStrSP(DateUtilities.buildLiteralRepresentation(hostTimestamp), null);

                printer.printStrSP("\n\n", null);
                printer.printStrSP("Dados cancelamento:", null);

                printer.printStrSP("\n", null);
                printer.printStrSP(cancelIdHeader(nsuAcquirerCancellation, authorizationCodeCancellation, BaseGeneralPrinterReceipt.captureTypeCode(captureTypeCancellation)), null);

                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);

                // The chip section is added only for the three EMV capture types. Any other
                // capture type ends the receipt after the cancellation data.
                if (captureType == CaptureType.EMV_CHIP
                        || captureType == CaptureType.CONTACTLESS_EMV_CHIP
                        || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {

                    printer.printStrSP("\n", null);
                    // The AID goes on the left and the ARQC on the right of a single line.
                    String chipValues = BaseGeneralPrinterReceipt.joinLeftRight(aid, arqc);
                    printer.printStrSP(chipValues, null);

                    // The application name gets its own line and is left out when it is null.
                    if (applicationName != null) {
                        printer.printStrSP("\n", null);
                        printer.printStrSP(applicationName, null);
                    }

                }

                printer.printStrSP("\n\n\n", null);

                printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);

                printer.printStrSP("\n\n\n\n\n\n\n\n", null);
                // This has the same ending as the customer copy: startSP's code replaces the
                // earlier status and becomes the result.
                statusPrinter = printer.startSP().getCod();

                Log.i("PinbankSunmiP2", "Status Impressao: "+statusPrinter);
            }
            // On the not-ready path, this is the status read at the top.
            returnCode = statusPrinter;
        } catch (Throwable e) {
            // Any Throwable becomes 99, so a failure partway through the print still reports a
            // single error code.
            e.printStackTrace();
            returnCode = 99;
        }

        return returnCode;
    }

    /**
     * Prints the merchant copy after a cancellation. The date, cancelled amount and cancellation
     * identifiers come from the response, the masked PAN comes from the card data, and the chip
     * data, signature flag and sale identifiers come from the transaction.
     */
    public static int printMerchantReceipt(
            Context context,
            CardData cardData,
            TransactionData transaction,
            CancelTransactionResponseData cancelTransactionResponseData
    ) {
        // The values are gathered before the private method's try block, so a failure while
        // reading them throws to the caller.
        return printMerchantReceipt(
                context,
                cancelTransactionResponseData.getTransactionTimestampCancellation(),
                transaction.getPaymentMethod(),
                CardHelper.getBrandName(transaction.getBrand()),
                cardData.getMaskedPan(),
                transaction.getCardName(),
                transaction.getOriginalAmount(),
                cancelTransactionResponseData.getAmount(),
                transaction.isPinCaptured(),
                transaction.isTransactionWithSignature(),
                transaction.getNsuAcquirer(),
                transaction.getAuthorizationCode(),
                transaction.getCaptureType(),
                transaction.getAid(),
                transaction.getArqc(),
                transaction.getApplicationName(),
                String.valueOf(transaction.getNsuRalvelio()),
                transaction.getExtraData(),
                transaction.getHostTimestamp(),
                cancelTransactionResponseData.getNsuAcquirerCancellation(),
                cancelTransactionResponseData.getAuthorizationCodeCancellation(),
                transaction.getCaptureType(),
                transaction.getNsuTerminal(),
                false
        );
    }

    /**
     * Reprints the merchant copy as a second copy using only the stored transaction, with the same
     * last-four masking as the customer reprint.
     */
    public static int printMerchantReceipt(
            Context context,
            TransactionData transaction
    ) {
        // The same substring rule applies here: a card number shorter than four characters throws
        // before any status check, and that exception is not caught.
        return printMerchantReceipt(
                context,
                transaction.getHostTimestampCancellation(),
                transaction.getPaymentMethod(),
                CardHelper.getBrandName(transaction.getBrand()),
                "****"+transaction.getCardNumber().substring(transaction.getCardNumber().length() - 4, transaction.getCardNumber().length()),
                transaction.getCardName(),
                transaction.getOriginalAmount(),
                transaction.getAmount(),
                transaction.isPinCaptured(),
                transaction.isTransactionWithSignature(),
                transaction.getNsuAcquirer(),
                transaction.getAuthorizationCode(),
                transaction.getCaptureType(),
                transaction.getAid(),
                transaction.getArqc(),
                transaction.getApplicationName(),
                String.valueOf(transaction.getNsuRalvelio()),
                transaction.getExtraData(),
                transaction.getHostTimestamp(),
                transaction.getNsuAcquirerCancellation(),
                transaction.getAuthorizationCodeCancellation(),
                transaction.getCaptureType(),
                transaction.getNsuTerminal(),
                true
        );
    }

}
