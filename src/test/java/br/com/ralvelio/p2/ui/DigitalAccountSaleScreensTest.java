package br.com.ralvelio.p2.ui;

import static br.com.ralvelio.p2.ui.CardSaleScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ralvelio.p2.R;
import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.callbacks.TransactionCallback;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.providers.TransactionProvider;
import br.com.ralvelio.p2.ui.activities.RalvelioActivity;
import br.com.ralvelio.p2.ui.fragments.transaction.sale.digitalaccount.TransactionDigitalAccountTokenQRCode2Fragment;
import br.com.ralvelio.p2.vo.TransactionData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import paymenthost.PaymentHost;
import standin.PrintRecord;

/**
 * Digital-account sales through the SDK screens: customer channels, then the token (typed or read
 * from a QR code by the camera) or the withdrawal password, to the host and back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalAccountSaleScreensTest {

    /**
     * Indexed by digit value, so DIGITS[7] is btnSeven; type() depends on this order.
     */
    private static final int[] DIGITS = {R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
            R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine};

    private PaymentHost host;
    /**
     * Holds a TransactionData from onSuccess or a String from onError; approved() casts it to
     * TransactionData, so an error string there fails the cast.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private RalvelioActivity activity;

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
        // Every test needs logon to return null before any sale starts.
        assertNull(SdkTerminal.logon("1234"));
        TransactionProvider.getInstance().setCallback(new TransactionCallback() {
            public void onSuccess(TransactionData transactionData) { result.set(transactionData); }
            public void onError(Error error, String message) { result.set(error + ": " + message); }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The host is stopped after each test, and the next setUp starts it again.
        host.stop();
    }

    private void sale(String mobileNumber, PaymentMethod paymentMethod, double amount) {
        Intent intent = new Intent(SdkTerminal.context(), RalvelioActivity.class);
        intent.putExtra("MOBILE_NUMBER_RAW", mobileNumber);
        intent.putExtra("PAYMENT_METHOD", paymentMethod);
        intent.putExtra("AMOUNT", amount);
        // setup() takes the activity through create, start and resume, so the first screen is
        // built when sale() returns.
        activity = Robolectric.buildActivity(RalvelioActivity.class, intent).setup().get();
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        // isShown() is also false when any ancestor is hidden, so views in a screen that is not on
        // top do not count.
        return view != null && view.isShown();
    }

    private void type(String digits) throws InterruptedException {
        // Each character selects its button by digit - '0', e.g. '6' - '0' = 6 gives btnSix; any
        // non-digit character would index outside DIGITS.
        await(() -> shown(R.id.btnContinue));
        for (char digit : digits.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
        activity.findViewById(R.id.btnContinue).performClick();
    }

    private TransactionData approved() throws InterruptedException {
        await(() -> shown(R.id.btnFinish));
        assertEquals("Aprovada", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        activity.findViewById(R.id.btnFinish).performClick();
        // The stored result is awaited only after finish is pressed, and the cast below expects
        // the success branch.
        await(() -> result.get() != null);
        return (TransactionData) result.get();
    }

    @Test
    public void saleWithTheTokenOfTheCustomersOnlyChannel() throws Exception {
        PrintRecord.file().delete();
        sale("00550041000999990001", PaymentMethod.MOBILE_NUMBER_AND_TOKEN, 35.0);
        type("654321");

        TransactionData data = approved();
        // The sale was started with 35.0 as a double, and the stored amount is in cents: 35.0
        // becomes 3500.
        assertEquals(3500, data.getAmount());
        assertEquals(CaptureType.DIGITAL_ACCOUNT, data.getCaptureType());
        assertEquals("00550041000999990001", data.getCardNumber());
        // The receipt written to the print record must carry this sale's authorization code.
        assertTrue(new String(Files.readAllBytes(PrintRecord.file().toPath()), StandardCharsets.UTF_8).contains(data.getAuthorizationCode()));

        // done on the host when approved, so the sales summary counts it
        PrintRecord.file().delete();
        // Clearing result makes the await below wait for the summary's completion callback and not
        // pass at once on the stored sale.
        result.set(null);
        // The window runs from one minute before now to one minute after, so it covers the sale
        // just made.
        TransactionProvider.getInstance().printTransactionsSummary(SdkTerminal.context(), new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 60000), () -> result.set("finished"));
        await(() -> result.get() != null);
        // 3500 cents shown in the Brazilian format is "R$35,00".
        assertTrue(new String(Files.readAllBytes(PrintRecord.file().toPath()), StandardCharsets.UTF_8).contains("R$35,00"));
    }

    @Test
    public void withdrawalWithThePasswordOnTheChosenChannel() throws Exception {
        sale("00550041000999990002", PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD, 20.0);
        // This mobile number offers exactly two channels; the wait lasts until the list shows
        // both.
        await(() -> shown(R.id.lvCustomerChannels) && ((ListView) activity.findViewById(R.id.lvCustomerChannels)).getCount() == 2);
        ListView channels = activity.findViewById(R.id.lvCustomerChannels);
        // Position 1 picks the second channel, and the password is then typed on that channel's
        // screen.
        channels.performItemClick(null, 1, 1);
        type("1357");

        TransactionData data = approved();
        assertEquals(PaymentMethod.MOBILE_NUMBER_WITHDRAWAL_PASSWORD, data.getPaymentMethod());
        assertEquals(2000, data.getAmount());
    }

    @Test
    public void saleWithTheTokenReadFromAQrCode() throws Exception {
        // Camera permission is granted before the activity starts so that the QR screen can open
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sale("00550041000999990001", PaymentMethod.MOBILE_NUMBER_AND_TOKEN, 12.5);
        await(() -> shown(R.id.btnQRCode));
        activity.findViewById(R.id.btnQRCode).performClick();

        // The preview surface comes up and the camera shows the customer's QR code.
        await(() -> shown(R.id.surface_view));
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // Robolectric never creates the surface by itself; calling surfaceCreated on every
        // registered callback lets the fragment bring up its preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        TransactionDigitalAccountTokenQRCode2Fragment scanner = (TransactionDigitalAccountTokenQRCode2Fragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Reads the fragment's private mCamera field, the camera whose preview callback receives
        // the frame below.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        int width = TransactionDigitalAccountTokenQRCode2Fragment.previewSize_width;
        int height = TransactionDigitalAccountTokenQRCode2Fragment.previewSize_height;
        // Encodes the token as a QR code the same size as the fragment's preview, so it fills one
        // frame.
        BitMatrix code = new QRCodeWriter().encode("654321", BarcodeFormat.QR_CODE, width, height);
        // width * height * 3 / 2 is a YUV 4:2:0 frame: a full luma plane, then chroma at half that
        // size. For a 4 x 2 preview this is 8 + 4 = 12 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is filled: dark modules become 0 and light ones 255. The
                // chroma bytes stay 0.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame to the preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(frame);

        TransactionData data = approved();
        // 12.5 becomes 1250 cents.
        assertEquals(1250, data.getAmount());
    }
}
