/*
 * Prints the customer and merchant copies of a QR-code sale receipt on the SPIPrinter held by the
 * RalvelioSdk singleton. The two TransactionData overloads rebuild the data of a stored
 * transaction and mark the print as a second copy. The two request/response overloads take the
 * data from a QR-code sale and its inquiry response, and print a first copy. The private routines
 * print only when the printer reports NORMALLY. They then send the logo, headers, merchant data,
 * identifiers, payment label and amount, and return the code from startSP, or 99 on any Throwable.
 * Line formatting comes from BaseGeneralPrinterReceipt.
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

/**
 * Helper para impressão de comprovantes da transação Pinsafe no Sunmi.
 *
 */
public class PinsafeSalePrinterReceiptHelper extends BaseGeneralPrinterReceipt{



    //#region Cliente

    /** Via Cliente **/
    /**
     * Imprime o cupom VIA CLIENTE para o cupom da venda QRCODE via leitura cartão.
     * @param context
     * @param transactionData
     * return
     */
    public static int printCustomerReceipt(Context context, br.com.ralvelio.p2.vo.TransactionData transactionData) {
        // The QR-code NSU is taken only when extraData splits into exactly two parts, and it is
        // the second part: "A;123" gives "123". "A" or "A;" gives one part, so qrcodeNsu stays
        // null and the NSU Qr Code line is left out.
        String[] values =  transactionData.getExtraData().split(";");

        String qrcodeNsu = null;

        if (values.length == 2){
            qrcodeNsu = values[1];
        }

        // Non-Ralvelio brands print the card name. Ralvelio-brand transactions print the formatted
        // phone number instead.
        String cardNumber = transactionData.getCardName();
        if (transactionData.getBrand() == Brand.RALVELIO) {
            cardNumber = PhoneNumberHelper.formatRawPhoneNumber(transactionData.getCardNumber());
        }
        // The labelExtraFields argument is passed as null, so the extra label block is skipped.
        // The value true prints the SEGUNDA-VIA banner. The installment count is narrowed to short
        // to match getPaymentMethodLabel.
        return printCustomerReceipt(context, cardNumber, transactionData.getHostTimestamp(), transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(), String.valueOf(transactionData.getNsuRalvelio()),
                transactionData.getAmount(), null, transactionData.getPaymentMethod(),
                (short) transactionData.getTotalInstallments(), qrcodeNsu, true);
    }

    /**
     * Imprime o cupom VIA CLIENTE para o cupom da venda QRCODE.
     * @param context
     * @param saleRequestData
     * @param responseData
     * @return
     */
    public static int printCustomerReceipt(Context context, CreatePinsafeQrcodeRequestData saleRequestData,
                                     InquiryPinsafeQrcodeResponseData responseData) {


        // Both brands start from the truncated card number; the Ralvelio brand formats it as a
        // phone number.
        String cardNumber = responseData.getTruncatedCardNumber();
        if (responseData.getBrand() == Brand.RALVELIO) {
            cardNumber = PhoneNumberHelper.formatRawPhoneNumber(responseData.getTruncatedCardNumber());
        }

        // Amount, payment method and installments come from the request; the identifiers and
        // QR-code NSU come from the response. The value false leaves out the SEGUNDA-VIA banner.
        return printCustomerReceipt(context, cardNumber, responseData.getTransactionTimestamp(), responseData.getNsuAcquirer(),
                    responseData.getAuthorizationCode(), String.valueOf(responseData.getNsuRalvelio()), saleRequestData.getAmount(),
                    null, saleRequestData.getPaymentMethod(),
                    saleRequestData.getInstallmentsNumber(), responseData.getNsuQrcode(), false);
    }

    /************************************************************************************************
     ************************************************************************************************
     **                                                                                            **
     **                                                                                            **
     **                                  PRINTER RECEIPTS                                          **
     **                                                                                            **
     ************************************************************************************************
     ************************************************************************************************/

    /**
     * Método interno para impressão do Via Cliente.
     * @param context
     * @param cardData
     * @param nsu
     * @param authorizationCode
     * @param amount
     * @param labelExtraFields
     * @param paymentMethod
     * @param installmentCount
     * @param isSecondCopy
     * @return
     */
    private static int printCustomerReceipt(Context context, String cardData, long timestamp, String nsuAcquirer, String authorizationCode,
                                    String nsu, long amount, String labelExtraFields, PaymentMethod paymentMethod,
                                    short installmentCount, String qrcodeNsu, boolean isSecondCopy)
    {
        // The printer is taken from the SDK singleton on every call. Both receipt routines drive
        // this same device.
        SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int status = 0;
        try {
            // If the status is anything other than NORMALLY, nothing is printed and this status
            // code is returned unchanged. The caller therefore gets the printer's own code instead
            // of a print result.
            status = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: "+status);
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {

                // Initialisation comes before the gray level and line spacing, so that these
                // settings apply to everything printed after it.
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                spiPrinter.printBitmapSP(BaseGeneralPrinterReceipt.getPrinterLogo(context));


                // The header widths follow the font size: at FONT_24 the title is centered in 32
                // columns, and at FONT_16 the lines use the 48-column width.
                spiPrinter.setSizeSP(FontSize.FONT_24.value);

                // Inversion is switched off right after the banner, so that only this line prints
                // inverted.
                spiPrinter.invertSP(true);
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA CLIENTE", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                // Only the TransactionData overloads pass true, so reprints are marked and the
                // first copies printed from a QR-code response are not.
                if ( isSecondCopy) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(timestamp), 48, ' ') + "\n", null);
                spiPrinter.printStrSP("------------------------------------------------\n", null);
                // The merchant name is upper-cased and trimmed before centering, so that
                // surrounding spaces do not shift it off center.
                spiPrinter.printStrSP(Utilities.STRINGS.center(
                        RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);

                // getMerchantAddress already ends both the address and the city with "\n", so no
                // newline is added here.
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.getMerchantAddress(RalvelioSdk.getInstance().getSession(context)), null);
                // formatLeftRightLine computes the gap as 48 minus both lengths. A 15-character
                // "TERMINAL:..." and a 14-character document give a gap width of 19. The line ends
                // without a newline, which the next call supplies.
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.formatLeftRightLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context),
                        RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);

                // The acquirer NSU fills the sale-id slot and is cut to 14 characters. Once each
                // field is padded to its width, the line is 9+14+3+6+6+5+5 = 48 columns, with
                // "QRC" in the 5-column source field.
                String line = BaseGeneralPrinterReceipt.formatSaleIdLine(nsuAcquirer, authorizationCode, "QRC");
                // Unlike the separator in the header, this one is sent without "\n".
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(line, null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(nsu, '0',10), null);
                spiPrinter.printStrSP("\n", null);
                // This line is printed only when a QR-code NSU was found. Otherwise the next "\n"
                // simply ends the NSU Host line.
                if (qrcodeNsu != null) {
                    spiPrinter.printStrSP("NSU Qr Code:" + Utilities.STRINGS.padLeft(String.valueOf(qrcodeNsu), '0', 10), null);
                }

                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("------------------------------------------------", null);

                spiPrinter.printStrSP("\n", null);
                // getPaymentMethodLabel returns an empty string for methods it does not handle,
                // and then only the newline appears.
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.getPaymentMethodLabel(paymentMethod, installmentCount), null);
                spiPrinter.printStrSP("\n", null);
                // Both public overloads pass null, so this block runs only for callers that supply
                // extra text.
                if (!Utilities.STRINGS.isNullOrEmpty(labelExtraFields)) {
                    spiPrinter.printStrSP(labelExtraFields, null);
                    spiPrinter.printStrSP("\n", null);
                }

                // The card text is padded to 19 columns at FONT_16, and the amount follows on the
                // same line at the larger font.
                spiPrinter.printStrSP("" +
                        Utilities.STRINGS.padRight(cardData, ' ', 19), null);
                // The amount is in cents: 12345 divided by 100 at scale 2 with HALF_EVEN gives
                // 123.45. It is converted to double, masked as Brazilian real, prefixed with "R$"
                // and padded to 19 columns.
                String amountText = Utilities.STRINGS.padLeft("R$"+Currency.maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                        Currency.BRAZILIAN_REAL), ' ', 19);
                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(amountText, null);

                // The font goes back to FONT_16 here; otherwise the footer would print at the
                // amount's size.
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente", 48, ' '), null);
                spiPrinter.printStrSP("\n\n\n", null);
                // The app version is padded to the full 48-column width, which places it against
                // the right margin.
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48),null);
                // The blank lines feed paper after the last text.
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);
                // The returned status is replaced with the code from startSP, which runs after all
                // the text above has been sent.
                status = spiPrinter.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: " + status);

            }

        } catch (Throwable e) {
            // Any Throwable becomes 99. This covers printer calls, session lookups and the logo's
            // BitmapDrawable cast.
            status = 99;
            e.printStackTrace();
        }
        return status;

    }

    //#endregion

    //#region Estabelecimento

    /** Via Estabelecimento **/

    /**
     * Imprime o cupom VIA ESTABELECIMENTO para o cupom da venda QRCODE via leitura cartão.
     * @param context
     * @param transactionData
     * return
     */
    public static int printMerchantReceipt(Context context, br.com.ralvelio.p2.vo.TransactionData transactionData) {
        // The QR-code NSU is extracted by the same two-part rule as on the customer side.
        String[] values =  transactionData.getExtraData().split(";");

        String qrcodeNsu = null;

        if (values.length == 2){
            qrcodeNsu = values[1];
        }

        // The same brand rule as the customer copy applies: the card name, or the formatted phone
        // number for the Ralvelio brand.
        String cardNumber = transactionData.getCardName();

        if (transactionData.getBrand() == Brand.RALVELIO) {
            cardNumber = PhoneNumberHelper.formatRawPhoneNumber(transactionData.getCardNumber());
        }
        // In the merchant routine the amount comes before nsuAcquirer, which is the reverse of the
        // customer routine. Arguments must follow this order.
        return printMerchantReceipt(context, cardNumber, transactionData.getHostTimestamp(), transactionData.getAmount(), transactionData.getNsuAcquirer(),
                transactionData.getAuthorizationCode(), String.valueOf(transactionData.getNsuRalvelio()),
                null, transactionData.getPaymentMethod(), (short) transactionData.getTotalInstallments(), qrcodeNsu,true);
    }

    /**
     * Imprime o cupom VIA ESTABELECIMENTO para o cupom da venda QRCODE.
     * @param context
     * @param saleRequestData
     * @param responseData
     * @return
     */
    public static int printMerchantReceipt(Context context, CreatePinsafeQrcodeRequestData saleRequestData,
                                      InquiryPinsafeQrcodeResponseData responseData) {

        // Both brands start from the truncated card number, and only the Ralvelio brand formats it
        // as a phone number.
        String cardNumber = responseData.getTruncatedCardNumber();
        if (responseData.getBrand() == Brand.RALVELIO) {
            cardNumber = PhoneNumberHelper.formatRawPhoneNumber(responseData.getTruncatedCardNumber());
        }

        // The request supplies amount, method and installments, and the response supplies the
        // identifiers. The value false means no SEGUNDA-VIA banner.
        return printMerchantReceipt(context, cardNumber, responseData.getTransactionTimestamp(), saleRequestData.getAmount(),
                    responseData.getNsuAcquirer(), responseData.getAuthorizationCode(), String.valueOf(responseData.getNsuRalvelio()),
                    null, saleRequestData.getPaymentMethod(), saleRequestData.getInstallmentsNumber(), responseData.getNsuQrcode(),false);


    }

    /**
     * Método interno usado para impressão da parte do estabelecimento.
     *
     * @param cardData
     * @param amount
     * @param nsu
     * @param authorizationCode
     * @param labelExtraFields
     * @param paymentMethod
     * @param installmentCount
     * @param isSecondCopy

     */
    private static int printMerchantReceipt(Context context, String cardData, long timestamp, long amount, String nsuAcquirer,
                                    String authorizationCode, String nsu, String labelExtraFields,
                                    PaymentMethod paymentMethod, short installmentCount, String qrcodeNsu, boolean isSecondCopy) {
        // The printer comes from the same SDK singleton. If the status check below is not
        // NORMALLY, that code is returned without printing.
        SPIPrinter spiPrinter = RalvelioSdk.getInstance().getSpiPrinter();
        int status = 0;
        try {
            status = spiPrinter.getStatusSP().getCod();
            Log.i("PinbankSunmiP2", "Status impressora: "+status);
            if (status == EPrinterReturnsSP.NORMALLY.getCod()) {

                // The init, gray level and line spacing are set in the same order as the customer
                // copy, before anything is printed.
                spiPrinter.initSP();
                spiPrinter.setGraySP(500);
                spiPrinter.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);
                spiPrinter.printBitmapSP(BaseGeneralPrinterReceipt.getPrinterLogo(context));


                spiPrinter.setSizeSP(FontSize.FONT_24.value);

                spiPrinter.invertSP(true);
                // The merchant title is centered in 32 columns at FONT_24, like the customer
                // title.
                spiPrinter.printStrSP(Utilities.STRINGS.center("VIA ESTABELECIMENTO", 32, ' ') + "\n", null);
                spiPrinter.invertSP(false);

                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                // Only the TransactionData overloads pass true, so only their reprints get the
                // banner.
                if (isSecondCopy) {
                    spiPrinter.invertSP(true);
                    spiPrinter.printStrSP(Utilities.STRINGS.center("SEGUNDA-VIA", 48, ' ') + "\n", null);
                    spiPrinter.invertSP(false);
                }
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(timestamp), 48, ' ') + "\n", null);
                spiPrinter.printStrSP("------------------------------------------------\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center(
                        RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.getMerchantAddress(RalvelioSdk.getInstance().getSession(context)), null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.formatLeftRightLine("TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context),
                        RalvelioSdk.getInstance().getSession(context).getCpfCnpj()), null);
                // From here the merchant copy differs from the customer copy: the payment label
                // and amount come before the sale-id and NSU lines.
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(BaseGeneralPrinterReceipt.getPaymentMethodLabel(paymentMethod, installmentCount), null);
                spiPrinter.printStrSP("\n", null);
                if (!Utilities.STRINGS.isNullOrEmpty(labelExtraFields)) {
                    spiPrinter.printStrSP(labelExtraFields, null);
                    spiPrinter.printStrSP("\n", null);
                }

                spiPrinter.printStrSP( Utilities.STRINGS.padRight(cardData, ' ', 19), null);
                // The cents are converted the same way as on the customer copy: 500 gives 5.00
                // before masking and 19-column padding.
                String amountText = Utilities.STRINGS.padLeft("R$"+Currency.maskCurrency(new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue(),
                        Currency.BRAZILIAN_REAL), ' ', 19);

                spiPrinter.setSizeSP(FontSize.FONT_24.value);
                spiPrinter.printStrSP(amountText, null);

                // The font goes back to FONT_16 here, so that the footer and id lines are not
                // printed at the amount's size.
                spiPrinter.setSizeSP(FontSize.FONT_16.value);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP("\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.center("Transação autorizada pelo app do cliente", 48, ' '),null);
                spiPrinter.printStrSP("\n", null);

                // The same 48-column id line is built from the acquirer NSU, the authorization
                // code and "QRC".
                String line = BaseGeneralPrinterReceipt.formatSaleIdLine(nsuAcquirer, authorizationCode, "QRC");

                spiPrinter.printStrSP("------------------------------------------------", null);
                spiPrinter.printStrSP(line, null);
                spiPrinter.printStrSP("\n", null);
                // The nsu is already a String here, so String.valueOf returns it as is.
                spiPrinter.printStrSP("NSU Host:" + Utilities.STRINGS.padLeft(String.valueOf(nsu), '0',10),null);
                spiPrinter.printStrSP("\n", null);
                // The QR-code NSU line appears only when the overload supplied one; when it is
                // absent, the following newlines still separate the footer.
                if (qrcodeNsu != null) {
                    spiPrinter.printStrSP("NSU Qr Code:" + Utilities.STRINGS.padLeft(String.valueOf(qrcodeNsu), '0',10),null);
                }

                spiPrinter.printStrSP("\n\n\n", null);
                spiPrinter.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48),null);
                spiPrinter.printStrSP("\n\n\n\n\n\n\n\n", null);
                // The returned status becomes the code from startSP. Any Throwable raised earlier
                // in the try block sets it to 99 instead.
                status = spiPrinter.startSP().getCod();
                Log.i("PinbankSunmiP2", "Status Impressao: "+status);
            }

        } catch (Throwable e) {
            status = 99;
            e.printStackTrace();
        }

        return status;
    }


}
