/*
 * Calls three internal processors directly against a running PaymentHost: customer channel lookup
 * by mobile number, withdrawal QR code creation, and a card sale sent while the host is
 * unreachable. Each processor is built from the SDK's serial number, app version and logical key
 * indexes, and execute() runs on the test thread, so results come back as return values and
 * failures as exceptions. setUp starts the host and the SDK and logs on with the operator password
 * the host accepts, so every test begins with a session. tearDown stops the host.
 */
package br.com.ralvelio.p2.internal.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import br.com.ralvelio.p2.internal.message.socket.SwitchSocketClient;
import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.ErrorCode;
import br.com.ralvelio.p2.enums.PaymentMethod;
import br.com.ralvelio.p2.internal.exceptions.SocketConnectionException;
import br.com.ralvelio.p2.internal.exceptions.ValidationException;
import br.com.ralvelio.p2.internal.helpers.DateHelper;
import br.com.ralvelio.p2.internal.helpers.LastPendingTransactionHelper;
import br.com.ralvelio.p2.internal.helpers.NsuTransactionHelper;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.vo.request.SendCardTransactionRequestData;
import br.com.ralvelio.p2.vo.response.CreateTecbanWithdrawalQrcodeResponseData;
import br.com.ralvelio.p2.vo.response.CustomerChannelResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import paymenthost.PaymentHost;

@RunWith(RobolectricTestRunner.class)
public class HostProcessorsTest {

    private PaymentHost host;
    private final Context context = SdkTerminal.context();
    private final RalvelioSdk sdk = RalvelioSdk.getInstance();

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
        assertNull(SdkTerminal.logon("1234"));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /**
     * Looks up the channels of a mobile number given in the twenty-digit form these tests use. An
     * unknown number surfaces as a ValidationException carrying the host's message.
     */
    private List<CustomerChannelResponseData> channels(String mobileNumber) throws Exception {
        return new GetCustomerChannelsProcessor(context, sdk.getSerialNumber(context), sdk.getAppVersion(context),
                sdk.getTerminalLogicalKeysIndexes(context), mobileNumber, PaymentMethod.MOBILE_NUMBER_AND_TOKEN).execute();
    }

    @Test
    public void getsTheCustomerChannelsOfAMobileNumber() throws Exception {
        // Two channels come back, and the second belongs to merchant 1001, the same merchant code
        // SdkTerminal logs on with.
        List<CustomerChannelResponseData> channels = channels("00550041000999990002");
        assertEquals(2, channels.size());
        assertEquals(1001, channels.get(1).getMerchantId());
        assertEquals(2, channels.get(1).getChannelId());
        assertEquals("Quiosque", channels.get(1).getChannelName());

        // fail() catches the case where execute returns normally for a number the host does not
        // know. The expected exception text is the host's own message, passed through unchanged.
        try {
            channels("00550041000999999999");
            fail();
        } catch (ValidationException e) {
            assertEquals("Cliente não encontrado.", e.getMessage());
        }
    }

    @Test
    public void createsATecbanWithdrawalQrcode() throws Exception {
        CreateTecbanWithdrawalQrcodeResponseData qrcode = new CreateTecbanWithdrawalQrcodeProcessor(context,
                sdk.getSerialNumber(context), sdk.getAppVersion(context), sdk.getTerminalLogicalKeysIndexes(context)).execute();

        // The QR text is pipe-separated and carries the returned UUID as its second field, so the
        // assertion ties the text and the UUID together. 36 is the length of a UUID written with
        // hyphens.
        assertTrue(qrcode.getTecbanQrcodeText().startsWith("B24SAQUE|" + qrcode.getTecbanQrcodeUuid() + "|000000101001|"));
        assertEquals(36, qrcode.getTecbanQrcodeUuid().length());
        assertEquals(10, qrcode.getInquiryAttempts());
        assertEquals(5000, qrcode.getInquiryTimeout());
        assertEquals(3000, qrcode.getDelayBeforeFirstInquiry());
        assertTrue(qrcode.isCanInvalidateOperation());
        assertTrue(qrcode.getNsuRalvelio() > 0);
    }

    @Test
    public void aSaleThatNeverLeftTheTerminalIsNotLeftPending() throws Exception {
        // The request is built by hand, with the next terminal NSU and a full debit swipe, so the
        // only thing that can stop it is the connection failure set up below.
        SendCardTransactionRequestData request = new SendCardTransactionRequestData();
        request.setTransactionTimestamp(DateHelper.getCurrentTimestamp());
        request.setNsuTransaction(new NsuTransactionHelper(context).getNextNsuTransaction());
        request.setAmount(1000);
        request.setPaymentMethod(PaymentMethod.DEBIT);
        request.setCaptureType(CaptureType.MAGNETIC_STRIPE);
        request.setTrack2("5413330089020011=3012201000000000");
        // Stopping the host alone would not be enough, because the client still reads the host's
        // old port from the system property.
        host.stop();
        // a closed port below the ephemeral range: the client can't end up connected to itself
        System.setProperty(SwitchSocketClient.PROPERTY_PORT, "1");

        try {
            new SendTransactionProcessor(context, sdk.getSerialNumber(context), sdk.getAppVersion(context),
                    sdk.getTerminalLogicalKeysIndexes(context), request).execute();
            fail();
        } catch (SocketConnectionException e) {
            // A refused connection is reported with the INTERNET_UNAVAILABLE error code rather
            // than as a host or validation error.
            assertEquals(ErrorCode.INTERNET_UNAVAILABLE.getValue(), e.getErrorCode());
        }
        // The sale never reached the host, so it must not be recorded as the last pending
        // transaction. A later pending-transaction resolution would otherwise act on a sale the
        // host never saw.
        assertNull(LastPendingTransactionHelper.getLastPendingTransaction(context));
    }
}
