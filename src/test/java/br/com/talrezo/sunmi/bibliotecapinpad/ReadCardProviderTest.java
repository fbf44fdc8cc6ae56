/*
 * Runs a full card read through ReadCardProvider on a simulated Sunmi P2 and checks the CardData
 * returned for a chip card and a stripe card. Setup starts the SDK with a session and loads AID
 * and CAPK rows from the payment-host JSON. It also stores a tables version the pinpad lacks and a
 * default parameters object. Each test presents a card description through PresentedCard, starts
 * the read, and pumps the main looper until a callback puts a result in the shared queue. The
 * After step clears the presented card, so the next test starts with none.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import br.com.ralvelio.p2.callbacks.ReadCardCallback;
import br.com.ralvelio.p2.constants.SharedPreferencesKeys;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.enums.Environment;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.helpers.TableLoadHelper;
import br.com.ralvelio.p2.internal.dataaccess.entities.SessionEntity;
import br.com.ralvelio.p2.internal.models.GeneralParameters;
import br.com.ralvelio.p2.providers.ReadCardProvider;
import br.com.ralvelio.p2.root.RalvelioSdk;
import br.com.ralvelio.p2.singletons.SharedPreferencesSingleton;
import br.com.ralvelio.p2.vo.CardData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.PresentedCard;

/**
 * Card reads through the payment SDK's ReadCardProvider (open, check event, GetCard, with the
 * tables reloaded when the pinpad reports them expired) on the Sunmi pay SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadCardProviderTest {

    /**
     * Carries results from the callbacks to the waiting test: CardData on success, an "error
     * message" String from onError, or a CardReadingErrorType. The waiter tells which callback
     * fired by the class of the element it takes.
     */
    private final LinkedBlockingQueue<Object> respostas = new LinkedBlockingQueue<>();
    private Context contexto;

    @Before
    public void iniciaSdk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The provider serves only the point-of-sale app of this package.
        contexto = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "br.com.ralvelio.p2.pinbankpos";
            }
        };
        // Manufacturer and model are set before the SDK starts, so anything that reads Build
        // during init or the read sees a SUNMI P2.
        ShadowBuild.setManufacturer("SUNMI");
        ShadowBuild.setModel("P2");
        RalvelioSdk sdk = RalvelioSdk.getInstance();
        sdk.init(app, Environment.HOMOLOGATION, "teste", null);
        SessionEntity sessao = new SessionEntity();
        sessao.setAcquirerId(22);
        sdk.setSession(sessao);
        // The path is relative to the working directory, so the test must run where stubs/ exists.
        // aidRows and capkRows are JSON arrays of strings, one table row per element.
        JsonObject host = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/paymenthost/payment-host.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> aids = new ArrayList<>();
        host.getAsJsonArray("aidRows").forEach(linha -> aids.add(linha.getAsString()));
        List<String> capks = new ArrayList<>();
        host.getAsJsonArray("capkRows").forEach(linha -> capks.add(linha.getAsString()));
        // The rows are converted by the helper and handed to the SDK before any read starts. The
        // AID reader takes the context and the CAPK reader does not.
        sdk.setAidTables(TableLoadHelper.readAidTableData(app, aids));
        sdk.setCapkTables(TableLoadHelper.readCapkTableData(capks));
        // A version the pinpad has not loaded, so the first GetCard finds the tables expired.
        SharedPreferencesSingleton.getInstance().putString(app, SharedPreferencesKeys.KEY_TABLES_VERSION, String.valueOf(System.nanoTime()));
        // A GeneralParameters built with its default fields is stored as JSON under this key, so
        // the read finds a parameters object to load.
        SharedPreferencesSingleton.getInstance().putString(app, "ralvelio_p2_general_parameters", new Gson().toJson(new GeneralParameters()));
    }

    @After
    public void retiraCartao() {
        // present(null) clears the presented card, so a card from one test cannot leak into the
        // next.
        PresentedCard.present(null);
    }

    /**
     * Presents the described card, starts a read and waits up to 20 s for the first queued result.
     * It fails unless that result is CardData. Descriptions are semicolon-separated: a kind first
     * (ic, mag), then key=value fields.
     */
    private CardData leCartao(String cartao) throws Exception {
        PresentedCard.present(cartao);
        ReadCardProvider provider = new ReadCardProvider();
        provider.setCallback(new ReadCardCallback() {
            @Override
            public void onSuccess(CardData cardData) {
                respostas.offer(cardData);
            }

            @Override
            public void onError(Error error, String message) {
                // An error becomes a String here, so the class check in the caller fails on it
                // instead of casting.
                respostas.offer(error + " " + message);
            }

            // The interruption, start and menu callbacks queue nothing, so a read that ends
            // through one of them shows up only as the timeout assertion.
            @Override
            public void onInterrupted() {
            }

            @Override
            public void onInterrupted(int status) {
            }

            @Override
            public void onInterrupted(Object object) {
            }

            @Override
            public void onStartReadingCard() {
            }

            @Override
            public void multiApplicationCardMenu(List<String> applicationsList) {
            }

            @Override
            public void onCardReadingError(CardReadingErrorType cardReadingErrorType) {
                respostas.offer(cardReadingErrorType);
            }
        });
        // startReadCard returns before any result arrives. Work posted to the paused main looper
        // runs only when the loop below idles it.
        provider.startReadCard(contexto);
        Object resposta = null;
        // Each round idles the main looper so posted work runs, then polls the queue for 10 ms.
        // The loop stops at the first result or once 20 000 ms have passed. For example, a read
        // that answers after three rounds ends the wait after about 30 ms of polling.
        for (long fim = System.currentTimeMillis() + 20000; resposta == null && System.currentTimeMillis() < fim; ) {
            shadowOf(Looper.getMainLooper()).idle();
            resposta = respostas.poll(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("sem resposta da leitura", resposta);
        assertEquals(CardData.class, resposta.getClass());
        return (CardData) resposta;
    }

    @Test
    public void leChip() throws Exception {
        // The chip description carries the PAN, the AID and the PAN sequence number. The AID table
        // index is asserted as the SDK reports it for that AID from the loaded rows.
        CardData cartao = leCartao("ic;pan=5413330089020011;aid=A0000000041010;psn=01");
        assertEquals(CaptureType.EMV_CHIP, cartao.getCaptureType());
        assertEquals("5413330089020011", cartao.getPan());
        assertEquals(7, cartao.getAidTableIndex());
    }

    @Test
    public void leTarja() throws Exception {
        // The expected PAN is the track 2 digits before the '=' separator: 4761739001010010.
        CardData cartao = leCartao("mag;track2=4761739001010010=25121010000000000000");
        assertEquals(CaptureType.MAGNETIC_STRIPE, cartao.getCaptureType());
        assertEquals("4761739001010010", cartao.getPan());
    }
}
