/*
 * Prints each kind of receipt from a hand-built TransactionData and checks the text captured from
 * the terminal's printer. setUp starts the host, logs on and opens a fresh print record through
 * Terminals.newPrintRecord, so Terminals.printed() holds only that test's output. The receipt
 * helpers return a status, which assertPrinted requires to be zero before it searches the printout
 * for each expected fragment. The merchant name on the slips is the one the logon loads, in
 * capitals. The terminal line carries the serial SdkTerminal sets.
 */
package br.com.ralvelio.p2.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.enums.Brand;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.printer.general.CardSalePrinterReceiptHelper;
import br.com.ralvelio.p2.printer.general.DigitalAccountPrinterReceiptHelper;
import br.com.ralvelio.p2.printer.general.PreAuthorizationConfirmationPrinterReceiptHelper;
import br.com.ralvelio.p2.printer.general.TestPrinterHelper;
import br.com.ralvelio.p2.printer.general.VoidCardSalePrinterReceiptHelper;
import br.com.ralvelio.p2.printer.pinsafe.PinsafeSalePrinterReceiptHelper;
import br.com.ralvelio.p2.printer.pix.PixSalePrinterReceiptHelper;
import br.com.ralvelio.p2.printer.tecban.TecbanWithdrawalPrinterReceiptHelper;
import br.com.ralvelio.p2.vo.TransactionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paymenthost.PaymentHost;
import standin.Terminals;

/**
 * Each receipt through the terminal's printer, from a stored transaction.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    private PaymentHost host;
    private final Context context = SdkTerminal.context();

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
        assertNull(SdkTerminal.logon("1234"));
        Terminals.newPrintRecord();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Fills the sale fields and the cancellation fields alike, so one builder serves sale receipts
     * and void receipts. Amounts are in cents: 12345 prints as R$123,45.
     */
    private static TransactionData transaction(PaymentMethod paymentMethod, CaptureType captureType, Brand brand) {
        TransactionData transaction = new TransactionData();
        transaction.setNsuTerminal(42);
        transaction.setAmount(12345);
        transaction.setOriginalAmount(12345);
        transaction.setPaymentMethod(paymentMethod);
        transaction.setTotalInstallments(1);
        transaction.setCaptureType(captureType);
        transaction.setBrand(brand);
        // The card name is the brand's enum name, so it changes with each test's brand.
        transaction.setCardName(brand.name());
        transaction.setCardNumber("541333******0011");
        transaction.setNsuAcquirer("100007");
        transaction.setAuthorizationCode("123456");
        transaction.setNsuRalvelio(7);
        transaction.setHostTimestamp(20261217093000L);
        // The cancellation timestamp, NSU and authorization code are distinct from the sale's, so
        // a void receipt can be checked for the cancellation values. The void test looks for
        // 654321, not 123456.
        transaction.setHostTimestampCancellation(20261217094500L);
        transaction.setNsuAcquirerCancellation("100008");
        transaction.setAuthorizationCodeCancellation("654321");
        // The part after the semicolon, 778899, is what the pinsafe test expects to find on its
        // slip.
        transaction.setExtraData("x;778899");
        return transaction;
    }

    /** Asserts a print went through and printed every text given. */
    private static void assertPrinted(int status, String... texts) throws Exception {
        // The printout is read before any assertion, so every failure message can include the
        // whole printed text.
        String printed = Terminals.printed();
        // The status must be zero. On any other status, the failure message is the printout
        // itself.
        assertEquals(printed, 0, status);
        for (String text : texts) {
            assertTrue(text + " in\n" + printed, printed.contains(text));
        }
    }

    @Test
    public void cardSale() throws Exception {
        TransactionData sale = transaction(PaymentMethod.DEBIT, CaptureType.MAGNETIC_STRIPE, Brand.MASTERCARD);
        // nsuRalvelio 7 prints zero-padded to ten digits. The debit payment method prints as a
        // single cash debit line, and the host timestamp prints as day/month/year and
        // hour:minute:second.
        assertPrinted(CardSalePrinterReceiptHelper.printCustomerReceipt(context, sale),
                "VIA CLIENTE", "LIGGA TELECOM LOJA CENTRO", "TERMINAL:P2SDK0001", "DÉBITO À VISTA", "R$123,45", "NSU Host:0000000007", "17/12/2026 09:30:00");
    }

    @Test
    public void voidOfACardSale() throws Exception {
        TransactionData sale = transaction(PaymentMethod.CREDIT_ONE_INSTALLMENT, CaptureType.EMV_CHIP, Brand.VISA);
        // The merchant copy of a credit void is titled as a credit cancellation and shows the
        // cancellation authorization code.
        assertPrinted(VoidCardSalePrinterReceiptHelper.printMerchantReceipt(context, sale), "CANCELAMENTO DE CRÉDITO", "654321");
    }

    @Test
    public void digitalAccountSale() throws Exception {
        TransactionData sale = transaction(PaymentMethod.MOBILE_NUMBER_AND_TOKEN, CaptureType.DIGITAL_ACCOUNT, Brand.RALVELIO);
        // The card number is replaced by the twenty-digit account form. The receipt prints it as
        // the formatted phone number, the same formatting PhoneNumberHelperTest checks.
        sale.setCardNumber("00550041000999990001");
        assertPrinted(DigitalAccountPrinterReceiptHelper.printCustomerReceipt(context, sale), "(41) 99999-0001", "R$123,45");
    }

    @Test
    public void pixSale() throws Exception {
        TransactionData sale = transaction(PaymentMethod.CREDIT_ONE_INSTALLMENT, CaptureType.PIX, Brand.PIX);
        assertPrinted(PixSalePrinterReceiptHelper.printMerchantReceipt(context, sale), "PIX", "R$123,45");
    }

    @Test
    public void pinsafeSale() throws Exception {
        // A pinsafe sale is a card sale captured by QR code, which is why CARD_QRCODE is used
        // here.
        TransactionData sale = transaction(PaymentMethod.CREDIT_ONE_INSTALLMENT, CaptureType.CARD_QRCODE, Brand.MASTERCARD);
        assertPrinted(PinsafeSalePrinterReceiptHelper.printCustomerReceipt(context, sale), "778899", "R$123,45");
    }

    @Test
    public void tecbanWithdrawal() throws Exception {
        TransactionData withdrawal = transaction(PaymentMethod.TECBAN_WITHDRAWAL, CaptureType.TECBAN_WITHDRAWAL, Brand.TECBAN_WITHDRAWAL);
        assertPrinted(TecbanWithdrawalPrinterReceiptHelper.printCustomerReceipt(context, withdrawal), "R$123,45");
    }

    @Test
    public void preAuthorizationConfirmation() throws Exception {
        TransactionData confirmation = transaction(PaymentMethod.PRE_AUTHORIZATION, CaptureType.EMV_CHIP, Brand.ELO);
        // Only the amount drops to 8050 while the original amount stays 12345, so the receipt must
        // show both R$123,45 and R$80,50.
        confirmation.setAmount(8050);
        assertPrinted(PreAuthorizationConfirmationPrinterReceiptHelper.printCustomerReceipt(context, confirmation, false),
                "R$123,45", "R$80,50");
    }

    @Test
    public void testPrint() throws Exception {
        // printTest returns no status, so the test polls the print record until a bitmap entry
        // appears. An exception from Terminals.printed() counts as not printed yet, which keeps
        // await polling instead of failing at once.
        TestPrinterHelper.printTest(context);
        SdkTerminal.await(() -> {
            try {
                return Terminals.printed().contains("[bitmap");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
