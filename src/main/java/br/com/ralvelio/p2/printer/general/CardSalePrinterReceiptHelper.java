/*
 * Builds and prints the two receipts of a card sale on the SDK's shared SPI printer: the customer
 * copy and the merchant copy. Each copy has two public overloads. One takes the live
 * request/response objects of a sale that just finished and prints a first copy. The other takes a
 * stored TransactionData and prints a copy flagged as a second copy. Both overloads flatten their
 * data into a long parameter list for a private printer method. That method checks the printer
 * status, lays out the receipt line by line, sends it with startSP and returns a printer status
 * code, or 99 if anything throws.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.ralvelio.p2.enums.AcquirerLogicalIndex;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.PinValidationType;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.Currency;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.CardData;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.SendTransactionResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds only static methods. The logo, address block, paired-field lines, sale-id header,
 * capture-type code and instalment label come from static helpers of BaseGeneralPrinterReceipt.
 */
public class CardSalePrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     *
     * Print the customer receipt of a card sale, given its parts
     *
     * @param context
     * @param hostTimestamp
     * @param nsuAcquirer
     * @param authorizationCode
     * @param captureType
     * @param aid
     * @param arqc
     * @param applicationName
     * @param nsuRalvelio
     * @param paymentMethod
     * @param totalInstalments
     * @param brandName
     * @param maskedPan
     * @param amount
     * @param pinCaptured
     * @param extraData
     * @param nsuTerminal
     * @param reprint
     *
     * @return statusSP code integer, 99 on any printing error
     */
    private static int printCustomerReceipt(Context context
            , long hostTimestamp
            , String nsuAcquirer
            , String authorizationCode
            , CaptureType captureType
            , String aid
            , String arqc
            , String applicationName
            , String nsuRalvelio
            , PaymentMethod paymentMethod
            , short totalInstalments
            , String brandName
            , String maskedPan
            , long amount
            , boolean pinCaptured
            , String extraData
            , int nsuTerminal
            , boolean reprint) {

        // This is fetched outside the try block, so a failure to obtain the printer reaches the
        // caller instead of being turned into 99.
        final SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int statusSPCode = 99;
        String label = null;

        try {
            // This status read gates the whole receipt. Any code other than NORMALLY skips every
            // print call, and that same code is returned unchanged, so the caller sees the
            // printer's own status rather than 99.
            statusSPCode = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: " + statusSPCode);

            if (statusSPCode == EPrinterReturnsSP.NORMALLY.getCod()) {

                // initSP runs before any style call, so the gray level, line spacing and sizes
                // that follow apply to this receipt; the numeric values go straight to the
                // printer.
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                // logotipo Ralvelio
                Bitmap logotipo = loadPrinterLogo(context);
                spiPrinter.printBitmapSP(logotipo);

                // Título do relatório
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                // Inversion is switched on only around the title and switched off right after,
                // otherwise every later line would print inverted. The title at the larger size is
                // centred in width 32, while the lines at size 16 below are centred in width 48.
                spiPrinter.invertSP(true);
                label = Utilities.STRINGS.center("VIA CLIENTE", 32, ' ');
                spiPrinter.printStrSP(label + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                // Segunda Via
                if (reprint) {
                    // Only the TransactionData overload passes reprint as true, so only stored
                    // transactions get this banner; live sales never do.
                    spiPrinter.invertSP(true);
                    label = Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ');
                    spiPrinter.printStrSP(label + "\n", null);
                    spiPrinter.invertSP(false);
                }

                // Data e hora da transação
                spiPrinter.printStrSP("\n", null);


                // The host timestamp, not the device clock, sets the printed date and time,
                // centred in width 48.
                label = Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' ');
                spiPrinter.printStrSP(label+ "\n", null);;

                // Linha Divisoria
                spiPrinter.printStrSP("------------------------------------------------\n", null);

                // Nome do Estabelecimento

                label = Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n";
                // The merchant name is upper-cased and trimmed before centring, so stray spaces do
                // not shift it off centre. A null name throws here, which the catch below turns
                // into 99.
                spiPrinter.printStrSP(label, null);

                // Endereco
                label = addressLines(RalvelioSdk.getInstance().getSession(context));
                // addressLines builds the whole address block from the session, and it is printed
                // as one string.
                spiPrinter.printStrSP(label, null);

                // ADIQ prints merchant/terminal ids on their own line, before the terminal serial
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    // For ADIQ, the acquirer merchant id and terminal id, joined by a dash, are
                    // paired with CPF/CNPJ and printed at once. The terminal serial is then left
                    // in label for the shared print below.
                    label = joinLeftRightFields(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId()
                            , RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                    spiPrinter.printStrSP(label, null);
                    label = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                } else {
                    label = joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                }

                // This prints whatever the branch left in label: the bare serial line for ADIQ, or
                // the serial paired with CPF/CNPJ for any other acquirer.
                spiPrinter.printStrSP(label, null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);


                // ID da venda
                label = saleIdHeader(nsuAcquirer, authorizationCode, captureTypeCode(captureType));
                // The header built just above, from the acquirer NSU, the authorization code and
                // the code derived from the capture type, is printed only after this divider.
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(label, null);

                // Tags EMV da transação
                if(captureType == CaptureType.EMV_CHIP
                        || captureType == CaptureType.CONTACTLESS_EMV_CHIP
                        || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {
                    // This block is reached only for the three chip capture types: contact,
                    // contactless, and chip after a contactless read error. It prints AID and ARQC
                    // on one joined line, plus the application name on its own line only when that
                    // name is not null.
                    spiPrinter.printStrSP("\n", null);
                    String aidAndArqc = joinLeftRight(aid, arqc);
                    spiPrinter.printStrSP(aidAndArqc, null);
                    if(applicationName != null) {
                        spiPrinter.printStrSP("\n", null);
                        spiPrinter.printStrSP(applicationName, null);
                    }
                }

                // NSU Host
                spiPrinter.printStrSP("\n", null);
                // The host NSU is left-padded with zeros to ten characters, so 12345 prints as NSU
                // Host:0000012345.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalvelio),'0',10), null);
                spiPrinter.printStrSP("\n", null);
                // The terminal NSU is zero-padded to six characters, so 42 prints as DOC.:000042.
                spiPrinter.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal),'0',6), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);


                // INICIO
                // Operacao: A VISTA

                label = installmentsLabel(paymentMethod, totalInstalments);
                // The operation label comes from the payment method together with the instalment
                // count.
                spiPrinter.printStrSP(label, null);
                spiPrinter.printStrSP("\n", null);

                // Bandeira e cartão mascarado
                // Valor: R$ 291,11
                label = Utilities.STRINGS.padRight(brandName + " " + maskedPan,' ',19);
                // Brand and masked PAN are right-padded to 19 characters, and no newline follows.
                // The amount, left-padded to 19 below, therefore lands on the same printed line,
                // after the card field.
                spiPrinter.printStrSP(label, null);


                // amount is in cents. For example, 29111 divided by 100 at scale 2 gives 291.11.
                // Dividing a whole number by 100 at two decimals is always exact, so HALF_EVEN
                // never alters the value. The result is then turned into a double for
                // maskCurrency.
                BigDecimal valueAmount = new BigDecimal(amount);
                BigDecimal maskurb = new BigDecimal(100); // value to be divided
                valueAmount = valueAmount.divide(maskurb, 2, RoundingMode.HALF_EVEN);
                double valueToPrint = valueAmount.doubleValue();

                // The R$ prefix is added before padding, so the 19-character width includes it.
                label = "R$" + Currency.maskCurrency(valueToPrint, Currency.BRAZILIAN_REAL);
                label = Utilities.STRINGS.padLeft(label,' ',19);

                // Only the amount is printed at size 24. The size is reset to 16 immediately, so
                // every later line keeps the smaller font.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(label, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);


                // Extra Data
                spiPrinter.printStrSP("\n", null);
                // Extra data from the host is printed, with its own line break, only when it is
                // neither null nor empty.
                if(!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    spiPrinter.printStrSP(extraData, null);
                    spiPrinter.printStrSP("\n", null);
                }

                // Transacao autorizada com senha
                if(pinCaptured) {
                    // The customer copy shows this note whenever pinCaptured is true; there is no
                    // signature alternative on this copy.
                    spiPrinter.printStrSP("\n", null);
                    label = "Transação autorizada com senha";
                    label = Utilities.STRINGS.center(label, 48, ' ');
                    spiPrinter.printStrSP(label, null);
                }

                // versao do appl
                spiPrinter.printStrSP("\n\n\n", null);
                // The app version label is left-padded with spaces to 48 characters, which pushes
                // it to the right edge of the 48-character lines.
                label = RalvelioSdk.getInstance().getAppVersionNameReceipt(context);
                label = Utilities.STRINGS.padLeft(label, ' ', 48);
                spiPrinter.printStrSP(label, null);

                // finalizar linhas branco no final da sessao impressa
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);

                // On a normal run, the code returned by startSP, not the earlier status, becomes
                // the result.
                statusSPCode = spiPrinter.startSP().getCod();
            }
        } catch (Throwable e) {
            // Catching Throwable means any exception or Error, from session lookups, formatting or
            // printer calls, yields 99 and a printed stack trace. Nothing is rethrown to the
            // caller.
            statusSPCode = 99;
            e.printStackTrace();
        }

        return statusSPCode;
    }

    public static int printCustomerReceipt(Context context
            , CardData cardData
            , SendCardTransactionRequestData sendCardTransactionRequestData
            , SendTransactionResponseData sendTransactionResponseData) {

        // pinCaptured is true only for offline or online PIN validation. Every other validation
        // type, including PIN_NOT_CAPTURED, prints the customer copy without the PIN note.
        boolean pinCaptured = sendCardTransactionRequestData.getPinValidationType() == PinValidationType.OFFLINE_VALIDATION
                || sendCardTransactionRequestData.getPinValidationType() == PinValidationType.ONLINE_VALIDATION;

        // Live sale, so reprint is false. The timestamp, acquirer NSU, authorization code, brand,
        // host NSU and extra data come from the host response. The capture details, amount,
        // instalments and document number (getNsuTransaction) come from the request.
        return printCustomerReceipt(context
                , sendTransactionResponseData.getHostTimestamp()
                , sendTransactionResponseData.getNsuAcquirer()
                , sendTransactionResponseData.getAuthorizationCode()
                , sendCardTransactionRequestData.getCaptureType()
                , sendCardTransactionRequestData.getSelectedAid()
                , sendCardTransactionRequestData.getArqc()
                , sendCardTransactionRequestData.getApplicationName()
                , String.valueOf(sendTransactionResponseData.getNsuRalvelio())
                , sendCardTransactionRequestData.getPaymentMethod()
                , sendCardTransactionRequestData.getInstallmentsNumber()
                , CardHelper.getBrandName(sendTransactionResponseData.getBrand())
                , cardData.getMaskedPan()
                , sendCardTransactionRequestData.getAmount()
                , pinCaptured
                , sendTransactionResponseData.getExtraData()
                , sendCardTransactionRequestData.getNsuTransaction()
                , false
        );
    }

    public static int printCustomerReceipt(Context context, TransactionData transactionData) {

        // Stored transaction, so reprint is true. The masked PAN is built here from the last four
        // characters: a card number ending in 1234 becomes ****1234. A card number that is null or
        // shorter than four characters throws at this point, before the private method's try
        // block, so the exception reaches the caller.
        return printCustomerReceipt(context
                , transactionData.getHostTimestamp()
                , transactionData.getNsuAcquirer()
                , transactionData.getAuthorizationCode()
                , transactionData.getCaptureType()
                , transactionData.getAid()
                , transactionData.getArqc()
                , transactionData.getApplicationName()
                , String.valueOf(transactionData.getNsuRalvelio())
                , transactionData.getPaymentMethod()
                , (short)transactionData.getTotalInstallments()
                ,CardHelper.getBrandName(transactionData.getBrand())
                ,"****" + transactionData.getCardNumber().substring(transactionData.getCardNumber().length() - 4
				, transactionData.getCardNumber().length())
                , transactionData.getAmount()
                , transactionData.isPinCaptured()
                , transactionData.getExtraData()
                , transactionData.getNsuTerminal()
                , true
        );
    }

    /**
     *
     * Print the merchant receipt (via do lojista) of a card sale, given its parts
     *
     * @param context
     * @param hostTimestamp
     * @param paymentMethod
     * @param totalInstalments
     * @param brandName
     * @param maskedPan
     * @param cardHolderName
     * @param amount
     *
     * @return integer statusSP code, 99 on any printing error
     */
    private static int printMerchantReceipt(Context context
            , long hostTimestamp
            , PaymentMethod paymentMethod
            , short totalInstalments
            , String brandName
            , String maskedPan
            , String cardHolderName
            , long amount
            , boolean pinCaptured
            , boolean cardHolderNameRequired
            , String nsuAcquirer
            , String authorizationCode
            , CaptureType captureType
            , String aid
            , String arqc
            , String applicationName
            , String nsuRalveLio
            , String extraData
            , int nsuTerminal
            , boolean reprint) {

        // As in the customer copy, obtaining the printer stays outside the try, so a failure here
        // propagates instead of returning 99.
        final SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        String label = null;
        int statusSPCode = 99;

        try {
            // The same status gate applies: a non-NORMALLY code is returned as is and nothing is
            // printed.
            statusSPCode = spiPrinter.getStatusSP().getCod();

            Log.i("PinbankSunmiP2", "Status impressora: " + statusSPCode);

            if (statusSPCode == EPrinterReturnsSP.NORMALLY.getCod()) {

                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                // logotipo Ralvelio
                Bitmap logotipo = loadPrinterLogo(context);
                spiPrinter.printBitmapSP(logotipo);

                // Título do relatório
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.invertSP(true);
                // Same inverted, width-32 title as the customer copy, with a different caption;
                // inversion is switched off right after it.
                label = Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ');
                spiPrinter.printStrSP(label + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                // Segunda Via
                if (reprint) {
                    // This banner is printed only when reached through the TransactionData
                    // overload, which passes reprint as true.
                    spiPrinter.invertSP(true);
                    label = Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ');
                    spiPrinter.printStrSP(label + "\n", null);
                    spiPrinter.invertSP(false);
                }

                // Data e hora da transação
                spiPrinter.printStrSP("\n", null);


                label = Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(hostTimestamp), 48, ' ');
                spiPrinter.printStrSP(label+ "\n", null);;

                // Linha Divisoria
                spiPrinter.printStrSP("------------------------------------------------\n", null);

                // Nome do Estabelecimento
                label = Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n";
                // A null merchant name throws here and is reported as 99 by the catch.
                spiPrinter.printStrSP(label, null);

                // Endereco
                label = addressLines(RalvelioSdk.getInstance().getSession(context));
                spiPrinter.printStrSP(label, null);

                // ADIQ prints merchant/terminal ids on their own line, before the terminal serial
                if (RalvelioSdk.getInstance().getSession(context).getAcquirerId() == AcquirerLogicalIndex.ADIQ.value) {
                    // Same ADIQ split as the customer copy: the merchant and terminal ids are
                    // paired with CPF/CNPJ on one line, and the serial line is printed after the
                    // branch.
                    label = joinLeftRightFields(RalvelioSdk.getInstance().getSession(context).getAcquirerMerchantId() + "-" + RalvelioSdk.getInstance().getSession(context).getAcquirerTerminalId()
                            , RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                    spiPrinter.printStrSP(label, null);
                    label = "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context);
                } else {
                    label = joinLeftRightFields("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context), RalvelioSdk.getInstance().getSession(context).getCpfCnpj());
                }

                spiPrinter.printStrSP(label, null);

                spiPrinter.printStrSP("\n", null);
                // Unlike the customer copy, no sale-id header follows the terminal line here; it
                // is printed further down, after the signature or PIN block.
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);


                // INICIO
                // Operacao: A VISTA

                label = installmentsLabel(paymentMethod, totalInstalments);
                spiPrinter.printStrSP(label, null);
                spiPrinter.printStrSP("\n", null);

                // Bandeira e cartão mascarado
                // Valor: R$ 291,11
                label = Utilities.STRINGS.padRight(brandName + " " + maskedPan,' ',19);
                // Right-padded to 19 with no newline, so the amount that follows shares this line.
                spiPrinter.printStrSP(label, null);


                // Same cents-to-reais step as the customer copy: 1505 becomes 15.05, and the
                // division is always exact at scale 2.
                BigDecimal valueAmount = new BigDecimal(amount);
                BigDecimal maskurb = new BigDecimal(100); // value to be divided
                valueAmount = valueAmount.divide(maskurb, 2, RoundingMode.HALF_EVEN);
                double valueToPrint = valueAmount.doubleValue();

                label = "R$" + Currency.maskCurrency(valueToPrint, Currency.BRAZILIAN_REAL);
                label = Utilities.STRINGS.padLeft(label,' ',19);

                // The enlarged size is limited to the amount; everything after it returns to size
                // 16.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(label, null);
                spiPrinter.setSizeSP(FontSize.FONT_16.value);

                // Nome do Portador do Cartão
                spiPrinter.printStrSP("\n", null);
                // The cardholder name is printed as received, only when it is not null. The
                // newline after it runs in either case, so the layout below keeps the same
                // spacing.
                if(cardHolderName != null)
                    spiPrinter.printStrSP(cardHolderName, null);

                spiPrinter.printStrSP("\n", null);

                // Extra Data
                if(!Utilities.STRINGS.isNullOrEmpty(extraData)) {
                    spiPrinter.printStrSP(extraData, null);
                    spiPrinter.printStrSP("\n", null);
                }

                // On this copy the signature block and the PIN note exclude each other. When
                // cardHolderNameRequired is true, a signature rule and caption are printed and the
                // PIN note is skipped, even if pinCaptured is also true.
                if(cardHolderNameRequired) {
                    spiPrinter.printStrSP("\n\n\n", null);
                    label = Utilities.STRINGS.center("---------------------------------------", 48, ' ');
                    spiPrinter.printStrSP(label, null);
                    spiPrinter.printStrSP("\n", null);
                    label = Utilities.STRINGS.center("Nome do portador do cartão", 48, ' ');
                    spiPrinter.printStrSP(label, null);
                }
                else {
                    // Transacao autorizada com senha
                    if(pinCaptured) {
                        spiPrinter.printStrSP("\n", null);
                        label = "Transação autorizada com senha";
                        label = Utilities.STRINGS.center(label, 48, ' ');
                        spiPrinter.printStrSP(label, null);
                    }
                }

                // ID da venda
                spiPrinter.printStrSP("\n", null);

                // The sale-id header, built from the acquirer NSU, the authorization code and the
                // capture-type code, comes after the signature area on the merchant copy.
                label = saleIdHeader(nsuAcquirer, authorizationCode, captureTypeCode(captureType));
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(label, null);

                // Tags EMV da transação
                if(captureType == CaptureType.EMV_CHIP
                        || captureType == CaptureType.CONTACTLESS_EMV_CHIP
                        || captureType == CaptureType.EMV_CHIP_CONTACTLESS_READING_ERROR) {
                    // As on the customer copy, only the three chip capture types add the AID/ARQC
                    // line and the non-null application name.
                    spiPrinter.printStrSP("\n", null);
                    String aidAndArqc = joinLeftRight(aid, arqc);
                    spiPrinter.printStrSP(aidAndArqc, null);
                    if(applicationName != null) {
                        spiPrinter.printStrSP("\n", null);
                        spiPrinter.printStrSP(applicationName, null);
                    }
                }

                // NSU Host
                spiPrinter.printStrSP("\n", null);
                // Same ten-character zero padding as the customer copy: 987 prints as NSU
                // Host:0000000987.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsuRalveLio),'0',10), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("DOC.:" + Utilities.STRINGS.padLeft(String.valueOf(nsuTerminal),'0',6), null);
                // Three blank lines separate the document number from the version label on this
                // copy.
                spiPrinter.printStrSP("\n\n\n", null);

                // versao do appl
                label = RalvelioSdk.getInstance().getAppVersionNameReceipt(context);
                label = Utilities.STRINGS.padLeft(label, ' ', 48);
                spiPrinter.printStrSP(label, null);;

                // finalizar linhas branco no final da sessao impressa
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);

                // The startSP code is logged and then returned on a normal run.
                statusSPCode = spiPrinter.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: " + statusSPCode);
            }
        } catch (Throwable e) {
            // Any Throwable raised during layout or printing ends as 99 with a printed stack
            // trace, as in the customer copy.
            statusSPCode = 99;
            e.printStackTrace();
        }
        return statusSPCode;
    }

    /**
     *
     * Print the merchant receipt (via lojista) of a card sale, given its parts
     *
     * @param context
     * @param cardData
     * @param sendCardTransactionRequestData
     * @param sendTransactionResponseData
     *
     * @return integer statusSP code
     */
    public static int printMerchantReceipt(Context context
            , CardData cardData
            , SendCardTransactionRequestData sendCardTransactionRequestData
            , SendTransactionResponseData sendTransactionResponseData) {

        // This sets the two flags that choose the merchant copy's closing block. PIN_NOT_CAPTURED
        // selects the signature block. OFFLINE_VALIDATION or ONLINE_VALIDATION selects the PIN
        // note. Any other validation type selects neither, so the copy prints no signature line
        // and no PIN note.
        boolean pinCaptured = false;
        boolean holderNameRequired = false;
        if(sendCardTransactionRequestData.getPinValidationType() == PinValidationType.PIN_NOT_CAPTURED) {
            pinCaptured = false;
            holderNameRequired = true;
        }
        else {
            pinCaptured = sendCardTransactionRequestData.getPinValidationType() == PinValidationType.OFFLINE_VALIDATION
                    || sendCardTransactionRequestData.getPinValidationType() == PinValidationType.ONLINE_VALIDATION;
            holderNameRequired = false;
        }

        // Live sale, so reprint is false. The cardholder name comes from cardData, while the
        // amount, instalments and capture data come from the request. The host NSU and acquirer
        // identifiers come from the response.
        return printMerchantReceipt(context
                , sendTransactionResponseData.getHostTimestamp()
                , sendCardTransactionRequestData.getPaymentMethod()
                , sendCardTransactionRequestData.getInstallmentsNumber()
                , CardHelper.getBrandName(sendTransactionResponseData.getBrand())
                , cardData.getMaskedPan()
                , cardData.getCardHolderName()
                , sendCardTransactionRequestData.getAmount()
                , pinCaptured
                , holderNameRequired
                , sendTransactionResponseData.getNsuAcquirer()
                , sendTransactionResponseData.getAuthorizationCode()
                , sendCardTransactionRequestData.getCaptureType()
                , sendCardTransactionRequestData.getSelectedAid()
                , sendCardTransactionRequestData.getArqc()
                , sendCardTransactionRequestData.getApplicationName()
                , String.valueOf(sendTransactionResponseData.getNsuRalvelio())
                , sendTransactionResponseData.getExtraData()
                , sendCardTransactionRequestData.getNsuTransaction()
                , false
        );
    }

    /**
     *
     * Print the merchant receipt (via lojista) of a card sale, given its parts
     *
     * @param context
     * @param transactionData
     *
     * @return integer statusSP code
     */
    public static int printMerchantReceipt(Context context, TransactionData transactionData) {

        // Stored transaction, so reprint is true. The signature block follows
        // isTransactionWithSignature instead of the PIN validation type, and the holder name comes
        // from getCardName. The ****-plus-last-four mask needs a card number of at least four
        // characters; otherwise it throws before the private method's try block is entered.
        return printMerchantReceipt(context
                , transactionData.getHostTimestamp()
                , transactionData.getPaymentMethod()
                , (short)transactionData.getTotalInstallments()
                , CardHelper.getBrandName(transactionData.getBrand())
                , "****" + transactionData.getCardNumber().substring(transactionData.getCardNumber().length() - 4, transactionData.getCardNumber().length())
                , transactionData.getCardName()
                , transactionData.getAmount()
                , transactionData.isPinCaptured()
                , transactionData.isTransactionWithSignature()
                , transactionData.getNsuAcquirer()
                , transactionData.getAuthorizationCode()
                , transactionData.getCaptureType()
                , transactionData.getAid()
                , transactionData.getArqc()
                , transactionData.getApplicationName()
                , String.valueOf(transactionData.getNsuRalvelio())
                , transactionData.getExtraData()
                , transactionData.getNsuTerminal()
                , true
        );
    }
}
