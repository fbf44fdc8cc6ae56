/*
 * Prints a sales summary receipt on the terminal's SPI printer. It checks the printer status,
 * prints a merchant header, then prints a brand breakdown and a purchase-type breakdown for each
 * summary period, and ends with the app version and a paper feed. For each period, items are
 * grouped into per-brand StringBuilders while the item list is scanned. Those builders are then
 * printed in a fixed order, each followed by figures read from the period's totals object. Layout
 * helpers such as loadPrinterLogo, addressLines, joinLeftRightFields, paymentOptionLine,
 * saleAmountLine and cancelAmountLine are inherited. The printer is initialised and styled first,
 * text follows, and startSP runs last; its return code becomes the result.
 */
package br.com.ralvelio.p2.printer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.FontSize;
import br.com.ralvelio.p2.helpers.CardHelper;
import br.com.ralvelio.p2.helpers.FormatHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.util.DateUtilities;
import br.com.ralvelio.p2.util.Utilities;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryItemResponseData;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryResponseData;
import br.com.ralvelio.p2.vo.response.TransactionsSummaryTotalResponseData;
import br.com.calmeza.printer.SPIPrinter;
import br.com.calmeza.printer.enums.EPrinterReturnsSP;
import br.com.calmeza.printer.enums.EPrinterStyleSP;

import java.util.Date;
import java.util.List;

/**
 * Holds no fields; print is static and takes the printer from the RalvelioSdk singleton on every
 * call.
 */
public class SalesSummaryPrinterReceiptHelper extends BaseGeneralPrinterReceipt {

    /**
     * Returns the status code unchanged when it is not NORMALLY, and nothing is printed then.
     * Returns startSP's code when the receipt was laid out, and 99 when anything threw along the
     * way. The reprint flag only adds an inverted REIMPRESSAO banner. An empty dataList still
     * prints the header, version and feed, with no period blocks.
     */
    public static int print(Context context, List<TransactionsSummaryResponseData> dataList, boolean reprint) {
        SPIPrinter printer = RalvelioSdk.getInstance().getSpiPrinter();
        int result;
        try {
            // Status is compared by numeric code rather than by enum identity, so any status whose
            // getCod equals NORMALLY's code lets the job continue.
            result = printer.getStatusSP().getCod();
            Log.i("PaySdkSunmiP2", "Status impressora: " + result);
            if (result == EPrinterReturnsSP.NORMALLY.getCod()) {
                printer.initSP();
                printer.setGraySP(500);
                printer.setPrinterStyleSP(EPrinterStyleSP.LINE_SPACE, 20);

                Bitmap logo = loadPrinterLogo(context);
                printer.printBitmapSP(logo);

                printer.setSizeSP(FontSize.FONT_24.value);
                printer.invertSP(true);
                String printTitle = "RESUMO DE TOTAIS";
                // The title is centred in 32 columns rather than 48. That is in step with FONT_24
                // against the FONT_16 used below: 48 × 16 / 24 = 32.
                printer.printStrSP(Utilities.STRINGS.center(printTitle, 32, ' ') + "\n", null);
                printer.invertSP(false);
                // From here on, text is laid out for 48 columns at FONT_16, which is why later
                // centring and padding use 48 and the dashed rules are 48 characters long.
                printer.setSizeSP(FontSize.FONT_16.value);

                if (reprint) {
                    // Inversion is turned on only around the banner, so just that one line prints
                    // reversed.
                    printer.invertSP(true);
                    printer.printStrSP(Utilities.STRINGS.center("REIMPRESSAO", 48, ' ') + "\n", null);
                    printer.invertSP(false);
                }

                printer.printStrSP("\n", null);
                // The printed date and time come from the device clock at print time, not from any
                // timestamp in the summaries.
                printer.printStrSP(Utilities.STRINGS.center(DateUtilities.buildLiteralRepresentation(new Date()), 48, ' ') + "\n", null);
                printer.printStrSP("------------------------------------------------\n", null);
                // toUpperCase runs before trim on the merchant name; a null name from the session
                // throws here, and the whole call returns 99.
                printer.printStrSP(Utilities.STRINGS.center(RalvelioSdk.getInstance().getSession(context).getMerchantName().toUpperCase().trim(), 48, ' ') + "\n\n", null);
                // The session is fetched again for each field rather than kept in a local; the
                // address layout comes from the inherited addressLines.
                printer.printStrSP(addressLines(RalvelioSdk.getInstance().getSession(context)), null);
                // Puts the terminal serial on the left and the CPF/CNPJ on the right of one line,
                // through the inherited joinLeftRightFields.
                printer.printStrSP(joinLeftRightFields(
                        "TERMINAL:" + RalvelioSdk.getInstance().getSerialNumber(context),
                        RalvelioSdk.getInstance().getSession(context).getCpfCnpj()
                ), null);
                printer.printStrSP("\n", null);
                printer.printStrSP("------------------------------------------------", null);
                printer.printStrSP("\n", null);

                // Each element is one summary period and yields its own block: a date range, brand
                // totals, purchase-type totals and a closing rule.
                for (int i = 0; i < dataList.size(); i++) {
                    // Brand sections are built per summary period
                    StringBuilder masterTransactionResume = null;
                    // Each builder stays null until the first item of its brand arrives; a null
                    // builder is how the printing stage below knows to skip that brand entirely.
                    StringBuilder visaTransactionResume = null;
                    StringBuilder eloTransactionResume = null;
                    StringBuilder amexTransactionResume = null;
                    StringBuilder goodcardTransactionResume = null;
                    StringBuilder ticketlogTransactionResume = null;
                    StringBuilder hipercardTransactionResume = null;

                    StringBuilder ralvelioTransactionResume = null;

                    StringBuilder pixTransactionResume = null;
                    StringBuilder tecbanWithdrawalTransactionResume = null;

                    TransactionsSummaryResponseData resume = dataList.get(i);

                    // Start and end are formatted separately into a date and a time, so the
                    // heading can collapse to a single date when both fall on the same formatted
                    // day.
                    String startDate = FormatHelper.formatDateFromLong(resume.getInitialTimestamp());
                    String endDate = FormatHelper.formatDateFromLong(resume.getFinalTimestamp());

                    String startTime = FormatHelper.formatTimeFromLong(resume.getInitialTimestamp());
                    String endTime = FormatHelper.formatTimeFromLong(resume.getFinalTimestamp());

                    // The same-day test compares the formatted strings. Equal dates give two
                    // centred lines, the date and then "de start até end". Different dates give
                    // one line, "De startDate startTime até endDate endTime".
                    if (startDate.equals(endDate)) {
                        printer.printStrSP("\n", null);
                        printer.printStrSP(Utilities.STRINGS.center(startDate, 48, ' ') + "\n", null);
                        printer.printStrSP(Utilities.STRINGS.center("de " + startTime + "  at\u00e9 " + endTime, 48, ' ') + "\n", null);
                    } else {
                        printer.printStrSP("\n", null);
                        printer.printStrSP(Utilities.STRINGS.center("De " + startDate + " " + startTime + "  at\u00e9 " + endDate + " " + endTime, 48, ' ') + "\n", null);
                    }
                    printer.printStrSP("\n", null);

                    // getItems() is called again on each pass; a null item list throws and the
                    // call returns 99. Items are appended in the order they arrive, so lines
                    // within a brand section keep the list's order.
                    for (int i1 = 0; i1 < resume.getItems().size(); i1++) {
                        TransactionsSummaryItemResponseData itemResume = resume.getItems().get(i1);

                        // The brand is compared with == on the enum, so a null brand matches no
                        // branch. Items whose brand is none of the ten handled here are dropped
                        // and appear in no brand section.
                        if (itemResume.getBrand() == Brand.MASTERCARD) {
                            // The first Mastercard item creates the builder and writes the
                            // uppercased brand header; each later one only appends its line. Every
                            // branch below repeats this pattern.
                            if (masterTransactionResume == null) {
                                masterTransactionResume = new StringBuilder();
                                masterTransactionResume.append(CardHelper.getBrandName(Brand.MASTERCARD).toUpperCase());
                                masterTransactionResume.append("\n");
                            }

                            // Each line carries payment method, transaction count and total
                            // amount, laid out by the inherited paymentOptionLine. The last
                            // argument is false for every card brand and Ralvelio, and true only
                            // for Pix and the withdrawal brand.
                            masterTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            masterTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.VISA) {
                            if (visaTransactionResume == null) {
                                visaTransactionResume = new StringBuilder();
                                visaTransactionResume.append(CardHelper.getBrandName(Brand.VISA).toUpperCase());
                                visaTransactionResume.append("\n");
                            }

                            visaTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            visaTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.ELO) {
                            if (eloTransactionResume == null) {
                                eloTransactionResume = new StringBuilder();
                                eloTransactionResume.append(CardHelper.getBrandName(Brand.ELO).toUpperCase());
                                eloTransactionResume.append("\n");
                            }

                            eloTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            eloTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.AMEX) {
                            if (amexTransactionResume == null) {
                                amexTransactionResume = new StringBuilder();
                                amexTransactionResume.append(CardHelper.getBrandName(Brand.AMEX).toUpperCase());
                                amexTransactionResume.append("\n");
                            }

                            amexTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            amexTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.GOOD_CARD) {
                            if (goodcardTransactionResume == null) {
                                goodcardTransactionResume = new StringBuilder();
                                goodcardTransactionResume.append(CardHelper.getBrandName(Brand.GOOD_CARD).toUpperCase());
                                goodcardTransactionResume.append("\n");
                            }

                            goodcardTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            goodcardTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.TICKET_LOG) {
                            if (ticketlogTransactionResume == null) {
                                ticketlogTransactionResume = new StringBuilder();
                                ticketlogTransactionResume.append(CardHelper.getBrandName(Brand.TICKET_LOG).toUpperCase());
                                ticketlogTransactionResume.append("\n");
                            }

                            ticketlogTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            ticketlogTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.HIPERCARD) {
                            if (hipercardTransactionResume == null) {
                                hipercardTransactionResume = new StringBuilder();
                                hipercardTransactionResume.append(CardHelper.getBrandName(Brand.HIPERCARD).toUpperCase());
                                hipercardTransactionResume.append("\n");
                            }

                            hipercardTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            hipercardTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.RALVELIO) {
                            if (ralvelioTransactionResume == null) {
                                ralvelioTransactionResume = new StringBuilder();
                                // The Ralvelio header comes from a string resource instead of
                                // CardHelper.getBrandName, so its text follows the app's
                                // resources.
                                ralvelioTransactionResume.append(context.getResources().getString(R.string.ralvelio_p2_sdk_channel_name).toUpperCase());
                                ralvelioTransactionResume.append("\n");
                            }

                            ralvelioTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    false));
                            ralvelioTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.PIX) {
                            if (pixTransactionResume == null) {
                                pixTransactionResume = new StringBuilder();
                                pixTransactionResume.append(CardHelper.getBrandName(Brand.PIX).toUpperCase());
                                pixTransactionResume.append("\n");
                            }

                            pixTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    true));
                            pixTransactionResume.append("\n");
                        } else if (itemResume.getBrand() == Brand.TECBAN_WITHDRAWAL) {
                            if (tecbanWithdrawalTransactionResume == null) {
                                tecbanWithdrawalTransactionResume = new StringBuilder();
                                tecbanWithdrawalTransactionResume.append(CardHelper.getBrandName(Brand.TECBAN_WITHDRAWAL).toUpperCase());
                                tecbanWithdrawalTransactionResume.append("\n");
                            }

                            tecbanWithdrawalTransactionResume.append(paymentOptionLine(itemResume.getPaymentMethod(),
                                    itemResume.getNumberOfTransactions(),
                                    itemResume.getTotalAmount(),
                                    true));
                            tecbanWithdrawalTransactionResume.append("\n");
                        }
                    }


                    // TIPO is padded to 22 and QTDE to 8, so VALOR starts at column 30 (22 + 8).
                    // These are the same widths used for the type labels in the second table.
                    printer.printStrSP("TOTAIS POR BANDEIRA\n" +
                            Utilities.STRINGS.padRight("TIPO", ' ', 22) +
                            Utilities.STRINGS.padRight("QTDE", ' ', 8) + "VALOR\n\n", null);

                    // A missing totals object is replaced by a new one and written back into the
                    // caller's summary, so the getters below can be called without null checks.
                    // This changes the list that was passed in.
                    if (resume.getTotalData() == null) {
                        resume.setTotalData(new TransactionsSummaryTotalResponseData());
                    }

                    // Sections print in this fixed order: Visa, Master, Elo, Amex, Goodcard,
                    // Ticketlog, Hipercard, Ralvelio, Pix, Tecban. Item order and builder
                    // declaration order do not affect it. Each TOTAL line comes from the totals
                    // object, not from summing that brand's item lines.
                    if (visaTransactionResume != null) {
                        // Each builder already ends with a newline, so the TOTAL line starts on
                        // its own row; the two trailing newlines leave a blank line before the
                        // next brand.
                        printer.printStrSP(visaTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getVisaQuantity(),
                                        resume.getTotalData().getVisaAmount()) + "\n\n", null);
                    }

                    if (masterTransactionResume != null) {
                        printer.printStrSP(masterTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getMasterQuantity(),
                                        resume.getTotalData().getMasterAmount()) + "\n\n", null);
                    }
                    if (eloTransactionResume != null) {
                        printer.printStrSP(eloTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getEloQuantity(),
                                        resume.getTotalData().getEloAmount()) + "\n\n", null);
                    }
                    if (amexTransactionResume != null) {
                        printer.printStrSP(amexTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getAmexQuantity(),
                                        resume.getTotalData().getAmexAmount()) + "\n\n", null);
                    }
                    if (goodcardTransactionResume != null) {
                        printer.printStrSP(goodcardTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getGoodcardQuantity(),
                                        resume.getTotalData().getGoodcardAmount()) + "\n\n", null);
                    }
                    if (ticketlogTransactionResume != null) {
                        printer.printStrSP(ticketlogTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getTicketlogQuantity(),
                                        resume.getTotalData().getTicketlogAmount()) + "\n\n", null);
                    }
                    if (hipercardTransactionResume != null) {
                        printer.printStrSP(hipercardTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getHipercardQuantity(),
                                        resume.getTotalData().getHipercardAmount()) + "\n\n", null);
                    }
                    if (ralvelioTransactionResume != null) {
                        printer.printStrSP(ralvelioTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getRalvelioQuantity(),
                                        resume.getTotalData().getRalvelioAmount()) + "\n\n", null);
                    }

                    // Pix and the withdrawal brand print last, after all card brands and Ralvelio.
                    if (pixTransactionResume != null) {
                        printer.printStrSP(pixTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getPixQuantity(),
                                        resume.getTotalData().getPixAmount()) + "\n\n", null);
                    }

                    if (tecbanWithdrawalTransactionResume != null) {
                        printer.printStrSP(tecbanWithdrawalTransactionResume.toString(), null);
                        printer.printStrSP(
                                saleAmountLine("TOTAL",
                                        resume.getTotalData().getTecbanWithdrawalQuantity(),
                                        resume.getTotalData().getTecbanWithdrawalAmount()) + "\n\n", null);
                    }

                    // Closes the brand table with a 48-dash rule before the purchase-type table
                    // starts.
                    printer.printStrSP("\n", null);
                    printer.printStrSP("------------------------------------------------", null);
                    printer.printStrSP("\n", null);


                    printer.printStrSP("\n", null);
                    // The second table groups by purchase type, with the same TIPO/QTDE/VALOR
                    // column widths of 22 and 8.
                    printer.printStrSP("TOTAIS POR TIPO DE COMPRA\n" +
                            Utilities.STRINGS.padRight("TIPO", ' ', 22) +
                            Utilities.STRINGS.padRight("QTDE", ' ', 8) + "VALOR\n\n", null);

                    // Each type row appears only when its quantity is above zero, so zero or
                    // negative counts are omitted. The amount is never checked on its own, so a
                    // row with zero quantity stays hidden whatever its amount.
                    if (resume.getTotalData().getCreditQuantity() > 0) {
                        // The label is padded to 22 characters before it goes to the inherited
                        // cancelAmountLine, which places quantity and amount after it; the brand
                        // TOTAL lines use saleAmountLine instead.
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Cr\u00e9dito \u00e0 vista", ' ', 22),
                                        resume.getTotalData().getCreditQuantity(),
                                        resume.getTotalData().getCreditAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getInstallmentsWithoutInterestQuantity() > 0) {
                        printer.printStrSP(cancelAmountLine(
                                Utilities.STRINGS.padRight("Parcelado sem juros", ' ', 22),
                                resume.getTotalData().getInstallmentsWithoutInterestQuantity(),
                                resume.getTotalData().getInstallmentsWithoutInterestAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getInstallmentsWithInterestQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Parcelado com juros", ' ', 22),
                                        resume.getTotalData().getInstallmentsWithInterestQuantity(),
                                        resume.getTotalData().getInstallmentsWithInterestAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getDebitQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("D\u00e9bito \u00e0 vista", ' ', 22),
                                        resume.getTotalData().getDebitQuantity(),
                                        resume.getTotalData().getDebitAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getPreAuthorizationQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Pr\u00e9-autoriza\u00e7\u00e3o", ' ', 22),
                                        resume.getTotalData().getPreAuthorizationQuantity(),
                                        resume.getTotalData().getPreAuthorizationAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getCardWithdrawQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Saque cart\u00e3o", ' ', 22),
                                        resume.getTotalData().getCardWithdrawQuantity(),
                                        resume.getTotalData().getCardWithdrawAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getMobileWithdrawQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Saque conta digital", ' ', 22),
                                        resume.getTotalData().getMobileWithdrawQuantity(),
                                        resume.getTotalData().getMobileWithdrawAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getPixNoInstallmentsQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Pix \u00e0 vista", ' ', 22),
                                        resume.getTotalData().getPixNoInstallmentsQuantity(),
                                        resume.getTotalData().getPixNoInstallmentsAmount()) + "\n", null);
                    }

                    if (resume.getTotalData().getPixInInstallmentsQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Pix parcelado", ' ', 22),
                                        resume.getTotalData().getPixInInstallmentsQuantity(),
                                        resume.getTotalData().getPixInInstallmentsAmount()) + "\n", null);
                    }

                    // Withdrawal figures feed both tables: the TECBAN_WITHDRAWAL brand section and
                    // this Banco24Horas row read the same totals getters.
                    if (resume.getTotalData().getTecbanWithdrawalQuantity() > 0) {
                        printer.printStrSP(
                                cancelAmountLine(
                                        Utilities.STRINGS.padRight("Banco24Horas", ' ', 22),
                                        resume.getTotalData().getTecbanWithdrawalQuantity(),
                                        resume.getTotalData().getTecbanWithdrawalAmount()) + "\n", null);
                    }

                    // GERAL is printed unconditionally, even when every row above was skipped. Its
                    // figures come from the totals object, not from adding up the printed rows.
                    printer.printStrSP(saleAmountLine("GERAL", resume.getTotalData().getGeneralQuantity(), resume.getTotalData().getGeneralAmount()), null);

                    // The GERAL line has no newline of its own, so these two end it and leave one
                    // blank line before the period's closing rule.
                    printer.printStrSP("\n\n", null);
                    printer.printStrSP("------------------------------------------------", null);
                    printer.printStrSP("\n", null);
                }


                // padLeft to 48 right-aligns the version string on the 48-column line; no newline
                // follows, so the feed below ends this line.
                printer.printStrSP(Utilities.STRINGS.padLeft(RalvelioSdk.getInstance().getAppVersionNameReceipt(context), ' ', 48), null);


                // Eight blank lines advance the paper past the last text before the job is
                // started.
                printer.printStrSP("\n\n\n\n\n\n\n\n", null);

                // On this path the status code is replaced by startSP's return code, which is what
                // the caller receives.
                result = printer.startSP().getCod();
                Log.i("PaySdkSunmiP2", "Status Impressao: " + result);
            }
        } catch (Throwable e) {
            // Any exception or error from the SDK, the session, formatting or the printer ends up
            // here, and 99 is returned in place of a printer code.
            result = 99;
            e.printStackTrace();
        }

        return result;
    }
}
