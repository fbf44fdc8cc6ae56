package br.com.ralvelio.p2.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;

import br.com.ralvelio.p2.SdkTerminal;
import br.com.ralvelio.p2.callbacks.ReadCardCallback;
import br.com.ralvelio.p2.enums.CaptureType;
import br.com.ralvelio.p2.enums.CardReadingErrorType;
import br.com.ralvelio.p2.enums.Error;
import br.com.ralvelio.p2.vo.CardData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import paymenthost.PaymentHost;
import standin.PresentedCard;

@RunWith(RobolectricTestRunner.class)
public class ReadCardProviderTest {

    private PaymentHost host;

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

    @Test
    public void readsAChipCardWithItsAidTable() throws Exception {
        PresentedCard.present("ic;pan=5413330089020011;aid=A0000000041010;label=MASTERCARD;cvm=none;psn=01");
        AtomicReference<Object> result = new AtomicReference<>();
        ReadCardProvider provider = new ReadCardProvider();
        provider.setCallback(new ReadCardCallback() {
            public void onSuccess(CardData cardData) { result.set(cardData); }
            public void onError(Error error, String message) { result.set(error + ": " + message); }
            public void onInterrupted() { result.set("interrupted"); }
            public void onInterrupted(int status) { result.set("interrupted"); }
            public void onInterrupted(Object object) { result.set("interrupted"); }
            public void onStartReadingCard() { }
            public void multiApplicationCardMenu(List<String> applicationsList) { result.set(applicationsList); }
            public void onCardReadingError(CardReadingErrorType type) { result.set(type); }
        });

        // The SDK reads cards only for its own application id.
        Context sdkApp = new ContextWrapper(SdkTerminal.context()) {
            @Override
            public String getPackageName() {
                return "br.com.ralvelio.p2.pinbankpos";
            }
        };
        provider.startReadCard(sdkApp);
        SdkTerminal.await(() -> result.get() != null);

        CardData card = (CardData) result.get();
        assertEquals("5413330089020011", card.getPan());
        assertEquals(CaptureType.EMV_CHIP, card.getCaptureType());
        assertEquals(22, card.getAidAccreditId());
        assertEquals("A0000000041010", new String(card.getAidApplicationId()));
    }
}
