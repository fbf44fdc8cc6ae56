/*
 * Exercises the logon done through LoadTablesProvider, via SdkTerminal.logon, against a
 * PaymentHost. setUp only starts the host and SDK, so each test does its own logon. The tests
 * check what a successful logon stores in the session and parameters, that a wrong operator
 * password reaches the caller as the host's message, and that a logon after the DUKPT key is
 * deleted fails and leaves no session.
 */
package br.com.ralvelio.p2.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.enums.Environment;
import br.com.ralvelio.p2.internal.singletons.ParametersSingleton;
import br.com.ralvelio.p2.root.RalvelioSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import paymenthost.PaymentHost;

@RunWith(RobolectricTestRunner.class)
public class LoadTablesProviderTest {

    private PaymentHost host;

    @Before
    public void setUp() throws Exception {
        host = SdkTerminal.start();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void logonLoadsSessionParametersAndTables() throws Exception {
        assertNull(SdkTerminal.logon("1234"));

        RalvelioSdk sdk = RalvelioSdk.getInstance();
        // The session holds the merchant name and the key index the logon was started with, 24.
        assertEquals("Ligga Telecom Loja Centro", sdk.getSession(SdkTerminal.context()).getMerchantName());
        assertEquals(SdkTerminal.KEY_INDEX, sdk.getSession(SdkTerminal.context()).getAcquirerMasterKeyIndex());
        // The AID and CAPK tables, the acquirer id index, the tables version and the general
        // parameters are all read back through the SDK after the logon, so they show what the
        // logon persisted.
        assertEquals(13, sdk.getAidTables(SdkTerminal.context()).size());
        assertEquals(13, sdk.getCapkTables(SdkTerminal.context()).size());
        assertEquals(22, sdk.getAcquirerIdIndex(SdkTerminal.context()));
        assertEquals("20250101000001", sdk.getTablesVersion(SdkTerminal.context()));
        assertEquals(true, ParametersSingleton.getInstance().getGeneralParameters(SdkTerminal.context()).isRequestTransactionConfirmation());
    }

    @Test
    public void wrongOperatorPasswordReachesTheCallerAsTheHostMessage() throws Exception {
        assertEquals("ERROR_LOADING_TABLES: Senha inválida.", SdkTerminal.logon("9999"));
    }

    @Test
    public void logonWithoutTerminalKeysResetsTheTerminal() throws Exception {
        assertNull(SdkTerminal.logon("1234"));
        // Slot 47 is where SdkTerminal.start loaded the DUKPT key. init runs again afterwards so
        // the SDK starts from the emptied key slots.
        standin.Ped.deleteKey("DUKPT", 47);
        RalvelioSdk.getInstance().init(SdkTerminal.context(), Environment.HOMOLOGATION, "SDK 1.0", null);

        // The logon now fails with a message saying the acquirer key indexes were not given. The
        // session from the earlier successful logon must be cleared as well.
        assertEquals("ERROR_LOADING_TABLES: Índices das chaves do adquirente não informados.", SdkTerminal.logon("1234"));
        assertNull(RalvelioSdk.getInstance().getSession(SdkTerminal.context()));
    }
}
