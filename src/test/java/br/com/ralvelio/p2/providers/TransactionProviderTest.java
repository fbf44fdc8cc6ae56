/*
 * Runs TransactionProvider's host operations against a PaymentHost after a logon: a sale through
 * the SDK screens, listing, voiding, resolving a pending sale, terminal validation,
 * pre-authorization confirmation and the printed summary. Provider results arrive through
 * callbacks. Each helper clears the shared result, makes the call with a callback that stores
 * either the data or an error string, and pumps the main looper with SdkTerminal.await until
 * something arrives. Sales needed as fixtures are sent straight through SendTransactionProcessor
 * and ConfirmTransactionProcessor, skipping the screens. tearDown withdraws any presented card and
 * stops the host.
 */
package br.com.ralvelio.p2.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.callbacks.ConfirmPreAuthorizationCallback;
import br.com.ralvelio.p2.callbacks.GetTransactionsCallback;
import br.com.ralvelio.p2.callbacks.ResolvePendingTransactionCallback;
import br.com.ralvelio.p2.callbacks.TerminalValidationCallback;
import br.com.ralvelio.p2.callbacks.TransactionCallback;
import br.com.ralvelio.p2.callbacks.VoidTransactionCallback;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryRequest;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.internal.processors.ConfirmTransactionProcessor;
import br.com.ralvelio.p2.internal.processors.SendTransactionProcessor;
import br.com.ralvelio.p2.printer.general.VoidCardSalePrinterReceiptHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.vo.TransactionData;
import br.com.ralvelio.p2.vo.request.ConfirmTransactionRequestData;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.MerchantResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import paymenthost.PaymentHost;
import standin.PresentedCard;
import standin.Terminals;

/**
 * The host jobs of TransactionProvider against the payment host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionProviderTest {

    /**
     * A contact chip card in the form PresentedCard takes: a type prefix, then semicolon-separated
     * key=value fields. Its track2 is the one sale() swipes, so screen sales and processor sales
     * use the same card number.
     */
    private static final String CHIP_CARD = "ic;pan=5413330089020011;aid=A0000000041010;label=MASTERCARD;cvm=none;psn=01;"
            + "track2=5413330089020011=3012201000000000;expiry=301231";

    private PaymentHost host;
    private final Context context = SdkTerminal.context();
    private final RalvelioSdk sdk = RalvelioSdk.getInstance();
    private final TransactionProvider provider = TransactionProvider.getInstance();
    /**
     * Shared by every helper, and holds either the callback's data or an error string, so callers
     * cast. Each helper sets it to null before calling, so a value left from an earlier call
     * cannot end the wait. JUnit builds a new instance per test, so it also starts null.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
        assertNull(SdkTerminal.logon("1234"));
    }

    @After
    public void tearDown() throws Exception {
        PresentedCard.present(null);
        host.stop();
    }

    /** A swiped card sale sent to the host; confirmed when asked. */
    private SendCardTransactionRequestData sale(long amount, PaymentMethod paymentMethod, boolean confirm) throws Exception {
        SendCardTransactionRequestData request = new SendCardTransactionRequestData();
        request.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
        request.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
        request.setAmount(amount);
        // A pre-authorization is sent as not captured and every other method as captured. The
        // summary test relies on this to leave the pre-authorization out of the totals.
        request.setCapturedTransaction(paymentMethod != PaymentMethod.PRE_AUTHORIZATION);
        request.setPaymentMethod(paymentMethod);
        request.setInstallmentsNumber((short) 1);
        request.setCaptureType(CaptureType.MAGNETIC_STRIPE);
        request.setTrack2("5413330089020011=3012201000000000");
        // The key index must be the one the logon used, 24.
        request.setAcquirerMasterKeyIndex(SdkTerminal.KEY_INDEX);
        // The host's nsuRalvelio from the response is the reference the confirmation below carries
        // back.
        long nsuRalvelio = new SendTransactionProcessor(context, sdk.getSerialNumber(context), sdk.getAppVersion(context),
                sdk.getTerminalLogicalKeysIndexes(context), request).execute().getNsuRalvelio();
        // Without a confirmation the sale stays PENDING at the host, which
        // getsTransactionsAndResolvesThePendingOne relies on.
        if (confirm) {
            ConfirmTransactionRequestData confirmation = new ConfirmTransactionRequestData();
            confirmation.setAmount(amount);
            confirmation.setCaptureType(request.getCaptureType());
            confirmation.setPaymentMethod(paymentMethod);
            // The confirmation points back to the sale by its terminal NSU and timestamp plus the
            // host NSU, and repeats amount, capture type and payment method.
            confirmation.setOriginalNsuTransaction(request.getNsuTransaction());
            confirmation.setOriginalTransactionTimestamp(request.getTransactionTimestamp());
            confirmation.setNsuRalvelio(nsuRalvelio);
            new ConfirmTransactionProcessor(context, sdk.getSerialNumber(context), sdk.getAppVersion(context),
                    sdk.getTerminalLogicalKeysIndexes(context), confirmation).execute();
        }
        return request;
    }

    private List<TransactionData> transactions() throws Exception {
        result.set(null);
        // The status filter list is empty, and the tests below see pending, undone, cancelled and
        // confirmed sales alike in the result. On error, the result holds the message string and
        // the cast below fails.
        provider.getTransactions(context, Collections.<TransactionStatusInquiryRequest>emptyList(), new GetTransactionsCallback() {
            public void onSuccess(List<TransactionData> transactionList) { result.set(transactionList); }
            public void onError(Error error, String message) { result.set(message); }
        });
        SdkTerminal.await(() -> result.get() != null);
        return (List<TransactionData>) result.get();
    }

    /** Voids the sale with the password; returns what reached the VoidTransactionCallback. */
    private Object voided(TransactionData sale, String password) throws Exception {
        result.set(null);
        provider.voidTransaction(context, sale, password, new VoidTransactionCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(error + ": " + message); }
        });
        SdkTerminal.await(() -> result.get() != null);
        return result.get();
    }

    /** A chip card sale through the SDK screens; returns what reached the TransactionCallback. */
    private Object saleReadingCard(String amount) throws Exception {
        result.set(null);
        provider.setCallback(new TransactionCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(error + ": " + message); }
        });
        // startSaleWithPaymentMethodReadingCard only records the started intent under Robolectric.
        // The test takes that intent from the caller and builds RalvelioActivity from it to run
        // the screens.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        provider.startSaleWithPaymentMethodReadingCard(caller, new BigDecimal(amount), PaymentMethod.CREDIT_ONE_INSTALLMENT, (short) 1);
        RalvelioActivity sdkScreens = Robolectric.buildActivity(RalvelioActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // The card is taken out when the terminal asks for it, and the result screen is closed.
        SdkTerminal.await(() -> sdkScreens.findViewById(R.id.btnFinish) != null || isShown(sdkScreens, R.id.rlRemoveCard));
        PresentedCard.present(null);
        SdkTerminal.await(() -> sdkScreens.findViewById(R.id.btnFinish) != null);
        // The callback is only filled once the finish button is clicked.
        sdkScreens.findViewById(R.id.btnFinish).performClick();
        SdkTerminal.await(() -> result.get() != null);
        return result.get();
    }

    private static boolean isShown(Activity activity, int id) {
        // The null check covers screens whose layout has not been inflated yet. isShown also
        // requires every parent to be visible.
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }

    @Test
    public void cardSaleThroughTheSdkScreens() throws Exception {
        PresentedCard.present(CHIP_CARD);
        TransactionData approved = (TransactionData) saleReadingCard("25.90");
        // 25.90 reais comes back as 2590 cents, and the approved sale carries a six-character
        // authorization code.
        assertEquals(TransactionStatusInquiryResponse.APPROVED, approved.getStatus());
        assertEquals(2590, approved.getAmount());
        assertEquals(6, approved.getAuthorizationCode().length());
    }

    @Test
    public void voidsASaleFromItsOwnCallbackWithItsAmountAsTheOriginal() throws Exception {
        PresentedCard.present(CHIP_CARD);
        // The TransactionData given by the sale's own callback is voided directly, without listing
        // the host's transactions first.
        TransactionData voided = (TransactionData) voided((TransactionData) saleReadingCard("63.40"), "4321");
        assertEquals(TransactionStatusInquiryResponse.CANCELLED, voided.getStatus());

        Terminals.newPrintRecord();
        VoidCardSalePrinterReceiptHelper.printCustomerReceipt(context, voided);
        // (?s) lets .* span lines. The label line must be followed by a line of spaces and the
        // sale's 63,40 as the original amount.
        assertTrue(Terminals.printed(), Terminals.printed().matches("(?s).*VALOR ORIG\\.:\n +R\\$63,40\n.*"));
    }

    @Test
    public void getsTransactionsAndResolvesThePendingOne() throws Exception {
        // An unconfirmed debit of 1500 cents is the only transaction, listed as PENDING under the
        // terminal NSU the request was sent with.
        SendCardTransactionRequestData pending = sale(1500, PaymentMethod.DEBIT, false);

        List<TransactionData> list = transactions();
        assertEquals(1, list.size());
        assertEquals(TransactionStatusInquiryResponse.PENDING, list.get(0).getStatus());
        assertEquals(pending.getNsuTransaction(), list.get(0).getNsuTerminal());

        result.set(null);
        // No transaction is passed in. The pending debit comes back UNDONE in the callback, and
        // the next listing shows the same status.
        provider.resolvePendingTransaction(context, new ResolvePendingTransactionCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(message); }
        });
        SdkTerminal.await(() -> result.get() != null);
        assertEquals(TransactionStatusInquiryResponse.UNDONE, ((TransactionData) result.get()).getStatus());
        assertEquals(TransactionStatusInquiryResponse.UNDONE, transactions().get(0).getStatus());
    }

    @Test
    public void getsTheTerminalMerchants() throws Exception {
        // result is not cleared first because it is still null in a fresh test instance.
        provider.validateTerminal(context, new TerminalValidationCallback() {
            public void onSuccess(List<MerchantResponseData> merchants) { result.set(merchants); }
            public void onError(Error error, String message) { result.set(message); }
        });
        SdkTerminal.await(() -> result.get() != null);

        List<MerchantResponseData> merchants = (List<MerchantResponseData>) result.get();
        // Two merchant entries come back. The first is merchant 1001 and the second is the
        // "Quiosque" channel, the same data HostProcessorsTest finds by mobile number.
        assertEquals(2, merchants.size());
        assertEquals(1001, merchants.get(0).getMerchantId());
        assertEquals("Quiosque", merchants.get(1).getChannelName());
    }

    @Test
    public void voidsAConfirmedSaleAndRefusesAWrongPassword() throws Exception {
        sale(2590, PaymentMethod.CREDIT_ONE_INSTALLMENT, true);
        TransactionData sale = transactions().get(0);
        // The wrong password "0000" is refused with the host's message under HOST_ERROR. The same
        // listed sale is then voided with "4321".
        assertEquals("HOST_ERROR: Senha de cancelamento inválida.", voided(sale, "0000"));

        TransactionData voided = (TransactionData) voided(sale, "4321");
        assertEquals(TransactionStatusInquiryResponse.CANCELLED, voided.getStatus());
        // A successful void sets the cancellation timestamp and changes the sale's status in the
        // host's listing to CANCELLED.
        assertTrue(voided.getHostTimestampCancellation() > 0);
        assertEquals(TransactionStatusInquiryResponse.CANCELLED, transactions().get(0).getStatus());

        // the void receipt shows the sale's amount as the original one
        Terminals.newPrintRecord();
        VoidCardSalePrinterReceiptHelper.printCustomerReceipt(context, voided);
        assertTrue(Terminals.printed(), Terminals.printed().matches("(?s).*VALOR ORIG\\.:\n +R\\$25,90\n.*"));
    }

    @Test
    public void confirmsAPreAuthorizationUpToItsAmount() throws Exception {
        // A 10000-cent pre-authorization is sent and confirmed by the processor. That confirmation
        // is not the capture tested below.
        sale(10000, PaymentMethod.PRE_AUTHORIZATION, true);
        TransactionData preAuthorization = transactions().get(0);
        ConfirmPreAuthorizationCallback callback = new ConfirmPreAuthorizationCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(message); }
        };

        result.set(null);
        // 120.00 exceeds the 100.00 pre-authorization and is refused with the host's message.
        // 80.50 is within it.
        provider.confirmPreAuthorization(context, preAuthorization, new BigDecimal("120.00"), callback);
        SdkTerminal.await(() -> result.get() != null);
        assertEquals("Valor da transação não permitido.", result.get());

        result.set(null);
        provider.confirmPreAuthorization(context, preAuthorization, new BigDecimal("80.50"), callback);
        SdkTerminal.await(() -> result.get() != null);
        TransactionData confirmation = (TransactionData) result.get();
        // The capture carries 8050 as its amount and the pre-authorized 10000 as its original
        // amount.
        assertEquals(8050, confirmation.getAmount());
        assertEquals(10000, confirmation.getOriginalAmount());
        // The capture is listed as a second transaction with its own terminal NSU, which must be
        // positive.
        assertEquals(transactions().get(1).getNsuTerminal(), confirmation.getNsuTerminal());
        assertTrue(confirmation.getNsuTerminal() > 0);

        // the summary counts what was captured, not the pre-authorization
        Terminals.newPrintRecord();
        result.set(null);
        // The window runs from one minute before to one minute after now, so it covers the sales
        // made above. The last argument is called when printing ends, and it sets result to end
        // the wait.
        provider.printTransactionsSummary(context, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 60000), () -> result.set("finished"));
        SdkTerminal.await(() -> result.get() != null);
        String printed = Terminals.printed();
        // R$180,50 would be the pre-authorization's 100.00 added to the 80.50 capture. Only the
        // captured amount may appear.
        assertTrue(printed, printed.contains("R$80,50") && !printed.contains("R$180,50"));
    }

    @Test
    public void printsTheSalesSummary() throws Exception {
        // start is taken before the sales, so all three fall inside the summary window.
        Date start = new Date(System.currentTimeMillis() - 60000);
        sale(2000, PaymentMethod.DEBIT, true);
        sale(3000, PaymentMethod.DEBIT, true);
        sale(999, PaymentMethod.CREDIT_ONE_INSTALLMENT, false);
        Terminals.newPrintRecord();

        provider.printTransactionsSummary(context, start, new Date(System.currentTimeMillis() + 60000), () -> result.set("finished"));
        SdkTerminal.await(() -> result.get() != null);

        String printed = Terminals.printed();
        assertTrue(printed, printed.contains("RESUMO DE TOTAIS"));
        assertTrue(printed, printed.contains("MASTERCARD"));
        // R$50,00 is the two confirmed debits, 2000 and 3000 cents, added together.
        assertTrue(printed, printed.contains("R$50,00"));
    }
}
