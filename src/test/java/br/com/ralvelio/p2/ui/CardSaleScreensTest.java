/*
 * Drives whole card sales through RalvelioActivity's screens under Robolectric. Each test either
 * starts the sale as a caller app would, or launches the activity with only an amount and makes
 * choices on the screens. It clicks buttons, types into fields and presents or withdraws cards
 * through PresentedCard while the flow talks to PaymentHost. Every test ends at a result screen
 * and checks what reached the TransactionCallback set in setUp, which stores the data on success
 * and "ERROR: message" on failure. The tests cover chip, contactless, swipe, typed and PIN sales,
 * host and card declines, a lost host connection, card encryption and a card-first flow.
 */
package br.com.ralvelio.p2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.callbacks.GetTransactionsCallback;
import br.com.ralvelio.p2.callbacks.TransactionCallback;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryRequest;
import br.com.ralvelio.p2.enums.TransactionStatusInquiryResponse;
import br.com.ralvelio.p2.providers.TransactionProvider;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultApprovedFragment;
import br.com.ralvelio.p2.ui.fragments.transaction.TransactionResultDeclinedFragment;
import br.com.ralvelio.p2.vo.TransactionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import paymenthost.PaymentHost;
import standin.PresentedCard;
import standin.PrintRecord;

/**
 * Card sales through the SDK screens, from the caller's start to the TransactionCallback, on the
 * card reader, pinpad, printer and payment host stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSaleScreensTest {

    /**
     * Tests derive variants from this card by text replacement: an "rf;" prefix for contactless,
     * another application id and label for debit, and extra fields appended for PIN or a card
     * decline.
     */
    static final String CHIP = "ic;pan=5413330089020011;aid=A0000000041010;label=MASTERCARD;psn=01;expiry=301231;track2=5413330089020011D3012201";

    private PaymentHost host;
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * Set by the sale helpers. screen, shown, text and click all read from it, so a helper must
     * run before them.
     */
    private RalvelioActivity activity;

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
        assertNull(SdkTerminal.logon("1234"));
        TransactionProvider.getInstance().setCallback(new TransactionCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(error + ": " + message); }
        });
    }

    @After
    public void tearDown() throws Exception {
        PresentedCard.present(null);
        host.stop();
    }

    /** The caller's sale with amount, payment method and installments given. */
    private void sale(String amount, PaymentMethod paymentMethod, int installments) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TransactionProvider.getInstance().startSaleWithPaymentMethodReadingCard(caller, new BigDecimal(amount), paymentMethod, (short) installments);
        activity = Robolectric.buildActivity(RalvelioActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** A sale with only the amount given: payment method and installments are chosen on the screens. */
    private void saleWithAmount(double amount) {
        Intent intent = new Intent(SdkTerminal.context(), RalvelioActivity.class);
        intent.putExtra("AMOUNT", amount);
        intent.putExtra("EXTERNAL_AMOUNT_RECEIVED", true);
        activity = Robolectric.buildActivity(RalvelioActivity.class, intent).setup().get();
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Fragment screen() {
        // The fragment currently in main_container is the screen the flow is on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wait comes first because findViewById returns null, or a hidden view, until the flow
     * reaches the screen that holds the id.
     */
    private void click(int id) throws InterruptedException {
        await(() -> shown(id));
        activity.findViewById(id).performClick();
    }

    /** Waits for the pinpad's remove-card prompt and takes the card out. */
    private void removeCard(String status) throws InterruptedException {
        await(() -> shown(R.id.rlRemoveCard) && text(R.id.txtTransactionStatus).equals(status));
        PresentedCard.present(null);
    }

    /**
     * The activity must be finishing once the callback has fired, so the caller gets control back.
     */
    private TransactionData approved() throws InterruptedException {
        await(() -> screen() instanceof TransactionResultApprovedFragment);
        assertEquals("Aprovada", text(R.id.txtTitle));
        click(R.id.btnFinish);
        await(() -> result.get() != null);
        assertTrue(activity.isFinishing());
        return (TransactionData) result.get();
    }

    @Test
    public void chipSaleInOneInstallment() throws Exception {
        // The print file is deleted first so the later read sees only this sale's print.
        PrintRecord.file().delete();
        PresentedCard.present(CHIP);
        sale("25.90", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);
        removeCard("Transação aprovada");

        TransactionData data = approved();
        assertEquals(2590, data.getAmount());
        assertEquals(CaptureType.EMV_CHIP, data.getCaptureType());
        assertEquals(6, data.getAuthorizationCode().length());
        // The merchant copy was printed before the card was taken out.
        assertTrue(new String(Files.readAllBytes(PrintRecord.file().toPath()), StandardCharsets.UTF_8).contains(data.getAuthorizationCode()));
    }

    @Test
    public void contactlessSaleInInstallmentsWithoutInterest() throws Exception {
        // Contactless reads need no removeCard step, and the flow goes straight to the result.
        PresentedCard.present(CHIP.replace("ic;", "rf;"));
        // 150.00 in three installments comes back as 15000 cents with three total installments and
        // contactless chip capture.
        sale("150.00", PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST, 3);

        TransactionData data = approved();
        assertEquals(15000, data.getAmount());
        assertEquals(PaymentMethod.CREDIT_IN_INSTALLMENTS_WITHOUT_INTEREST, data.getPaymentMethod());
        assertEquals(3, data.getTotalInstallments());
        assertEquals(CaptureType.CONTACTLESS_EMV_CHIP, data.getCaptureType());
    }

    @Test
    public void magstripeSaleInInstallmentsWithInterestChosenOnTheScreens() throws Exception {
        saleWithAmount(300.0);
        click(R.id.btnCredit);
        click(R.id.llInstallmentWithInterest);
        await(() -> shown(R.id.edtValue));
        ((EditText) activity.findViewById(R.id.edtValue)).setText("4");
        click(R.id.btnContinue);
        await(() -> shown(R.id.rlGetCard));
        assertEquals("Crédito parcelado em 4x", text(R.id.txtPaymentType));
        // The swipe card is presented only after the card prompt shows, and its pin field serves
        // the PIN entry.
        PresentedCard.present("mag;track1=B4111111111111111^CLIENTE/TESTE^30121010000000000000;track2=4111111111111111=30121010000000000000;pin=1234");

        TransactionData data = approved();
        assertEquals(PaymentMethod.CREDIT_IN_INSTALLMENTS_WITH_INTEREST, data.getPaymentMethod());
        assertEquals(4, data.getTotalInstallments());
        assertEquals(CaptureType.MAGNETIC_STRIPE, data.getCaptureType());
    }

    @Test
    public void debitChipSaleWithPinChosenOnTheScreens() throws Exception {
        saleWithAmount(42.0);
        click(R.id.btnDebit);
        await(() -> shown(R.id.rlGetCard));
        // Another application id and label make this a debit card, and the appended cvm=pin and
        // pin fields lead to PIN entry, which the result marks as captured.
        PresentedCard.present(CHIP.replace("A0000000041010;label=MASTERCARD", "A0000000043060;label=MAESTRO") + ";cvm=pin;pin=1234");
        removeCard("Transação aprovada");

        TransactionData data = approved();
        assertEquals(PaymentMethod.DEBIT, data.getPaymentMethod());
        assertTrue(data.isPinCaptured());
    }

    @Test
    public void typedCardSale() throws Exception {
        // No card is presented. The card is typed into the manual entry dialog, the most recent
        // dialog shown.
        sale("80.00", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);
        click(R.id.btnManualTransaction);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtCardNumber)).setText("4111111111111111");
        ((EditText) dialog.findViewById(R.id.edtCardExpiration)).setText("1230");
        ((EditText) dialog.findViewById(R.id.edtCardCvv)).setText("123");
        dialog.findViewById(R.id.btnContinue).performClick();

        TransactionData data = approved();
        assertEquals(CaptureType.MANUAL_CARD_ENTRY, data.getCaptureType());
        assertEquals(8000, data.getAmount());
    }

    @Test
    public void declinedSaleShowsTheHostMessage() throws Exception {
        PresentedCard.present(CHIP);
        // The host answers this amount with an insufficient-balance decline. Its message is shown
        // on the screen and, prefixed with SALE_DECLINED, reaches the callback.
        sale("25.51", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);
        removeCard("Transação negada");

        await(() -> screen() instanceof TransactionResultDeclinedFragment);
        assertEquals("Negada", text(R.id.txtTitle));
        assertTrue(text(R.id.txtDescription).startsWith("Saldo insuficiente."));
        click(R.id.btnFinish);
        await(() -> result.get() != null);
        assertTrue(((String) result.get()).startsWith("SALE_DECLINED: Saldo insuficiente."));
    }

    @Test
    public void hostErrorShowsItsMessage() throws Exception {
        host.stop();
        // a closed port below the ephemeral range: the client can't end up connected to itself
        System.setProperty(SwitchSocketClient.PROPERTY_PORT, "1");
        PresentedCard.present(CHIP.replace("ic;", "rf;"));
        sale("25.90", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);

        // A lost host connection ends on the declined screen. The callback carries exactly the
        // message shown there.
        await(() -> screen() instanceof TransactionResultDeclinedFragment);
        String message = text(R.id.txtDescription);
        assertTrue(message, message.startsWith("Sem conexão com o host."));
        click(R.id.btnFinish);
        await(() -> result.get() != null);
        assertEquals("SALE_DECLINED: " + message, result.get());
    }

    @Test
    public void encryptedCardNumberIsApprovedByTheHost() throws Exception {
        // The host's data file turns card encryption on: the logon brings the card-data key,
        // wrapped under the terminal master key, and only the BIN goes in clear.
        host.stop();
        // The host's data file is copied with encryptCard switched on, and its path is passed as a
        // system property before the host restarts. The property is cleared right after start, so
        // later host starts use the default file.
        Path data = Files.createTempFile("payment-host", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/paymenthost/payment-host.json")), StandardCharsets.UTF_8)
                .replace("\"encryptCard\": false", "\"encryptCard\": true").getBytes(StandardCharsets.UTF_8));
        System.setProperty("ralvelio.host.data", data.toString());
        host = SdkTerminal.start();
        System.clearProperty("ralvelio.host.data");
        // The logon is repeated against the restarted host so the session has the card-data key.
        assertNull(SdkTerminal.logon("1234"));
        PresentedCard.present(CHIP.replace("ic;", "rf;"));
        sale("25.90", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);

        assertEquals(2590, approved().getAmount());
    }

    @Test
    public void cardDeclinedOfflineSendsAnAdviceAndShowsTheCardDecline() throws Exception {
        // The appended cid=decline field makes the card decline after the host approves. The
        // callback gets the card's own decline message.
        PresentedCard.present(CHIP + ";cid=decline");
        sale("25.90", PaymentMethod.CREDIT_ONE_INSTALLMENT, 1);
        removeCard("Transação negada");

        await(() -> result.get() != null);
        assertEquals("SALE_DECLINED: Transação negada pelo cartão.", result.get());

        // The host holds the advice of the declined sale, and no sale.
        result.set(null);
        TransactionProvider.getInstance().getTransactions(SdkTerminal.context(), Collections.<TransactionStatusInquiryRequest>emptyList(), new GetTransactionsCallback() {
            public void onSuccess(List<TransactionData> transactions) { result.set(transactions); }
            public void onError(Error error, String message) { result.set(message); }
        });
        await(() -> result.get() != null);
        List<TransactionData> transactions = (List<TransactionData>) result.get();
        // The host lists a single transaction, DECLINED, for the full 2590 cents: the advice sent
        // for the card decline.
        assertEquals(1, transactions.size());
        assertEquals(TransactionStatusInquiryResponse.DECLINED, transactions.get(0).getStatus());
        assertEquals(2590, transactions.get(0).getAmount());
    }

    /** The SDK's own application, the only one whose card read starts the sale. */
    public static class PinbankPosActivity extends RalvelioActivity {
        static final String PACKAGE = "br.com.ralvelio.p2.pinbankpos";

        @Override
        public String getPackageName() {
            // The package name is overridden so this activity identifies itself as the SDK's own
            // application.
            return PACKAGE;
        }
    }

    @Test
    public void cardReadFirstThenAmountAndPaymentMethodOnTheScreens() throws Exception {
        // Registering a package of that name with Robolectric's package manager lets lookups of
        // PinbankPosActivity.PACKAGE resolve, with version 1.0.
        PackageInfo sdkApp = new PackageInfo();
        sdkApp.packageName = PinbankPosActivity.PACKAGE;
        sdkApp.versionCode = 1;
        sdkApp.versionName = "1.0";
        shadowOf(SdkTerminal.context().getPackageManager()).installPackage(sdkApp);
        activity = Robolectric.buildActivity(PinbankPosActivity.class).setup().get();
        await(() -> shown(R.id.btnTransactionAmount));
        // The card is presented on the opening screen, before any amount, and the flow then asks
        // for the amount.
        PresentedCard.present(CHIP);

        await(() -> shown(R.id.edtValue));
        ((EditText) activity.findViewById(R.id.edtValue)).setText("19,90");
        click(R.id.btnContinue);
        click(R.id.btnCredit);
        click(R.id.llOneInstallment);
        // After credit in one installment is chosen, the chip flow asks for the card to be removed
        // once it is approved.
        removeCard("Transação aprovada");

        TransactionData data = approved();
        assertEquals(1990, data.getAmount());
        assertEquals(PaymentMethod.CREDIT_ONE_INSTALLMENT, data.getPaymentMethod());
        assertEquals(CaptureType.EMV_CHIP, data.getCaptureType());
    }
}
