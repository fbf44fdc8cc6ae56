/*
 * Asks the Sunmi reader to look for a card of the types in the mask and turns the first reader
 * callback into a CardInfo, passed through a blocking queue. The calling thread polls that queue
 * every 50 ms. It gives up on an abort of the current command, on thread interruption or at the
 * deadline, and then cancels the reader check. When it gives up, it returns a CardInfo with type 0
 * and error 0, so callers check cardFound before reading the type or the tracks.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.os.Bundle;
import android.os.RemoteException;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sunmi.paylib.SunmiPayKernel;

/**
 * Deteccao de cartao no leitor do Sunmi (ReadCardOptV2.checkCard) para os tipos da mascara
 * (AidlConstants.CardType: 1 tarja, 2 chip, 4 aproximacao). Aguarda ate o timeout ou o abort do
 * comando em andamento.
 */
public class CheckCard {

    /**
     * Seconds passed to the reader's checkCard; the local wait also derives its deadline from this
     * value.
     */
    public static final int TIMEOUT_PADRAO = 60;

    /** Cartao encontrado (tipo, trilhas da tarja) ou o erro do leitor. */
    public static class CardInfo {
        private final int err;
        private final int tipo;
        private final String[] trilhas;

        CardInfo(int err, int tipo, String[] trilhas) {
            this.err = err;
            this.tipo = tipo;
            this.trilhas = trilhas;
        }

        public int getErr() {
            return err;
        }

        public boolean cardFound() {
            return tipo != 0;
        }

        /** Tipo do cartao (AidlConstants.CardType) ou 0. */
        public int getTipo() {
            return tipo;
        }

        /** Trilhas 1, 2 e 3 da tarja. */
        public String[] getTrilhas() {
            return trilhas;
        }
    }

    public static CardInfo checkFor(int mascara) throws RemoteException {
        return checkFor(mascara, TIMEOUT_PADRAO);
    }

    public static CardInfo checkFor(int mascara, int timeoutSegundos) throws RemoteException {
        final LinkedBlockingQueue<CardInfo> resposta = new LinkedBlockingQueue<>();
        SunmiPayKernel sdk = SunmiPayKernel.getInstance();
        sdk.mReadCardOptV2.checkCard(mascara, new CheckCardCallbackV2.Stub() {
            @Override
            public void findMagCard(Bundle info) {
                // The tracks go in the order 1, 2, 3, so callers read track 2 at index 1.
                resposta.offer(new CardInfo(0, 1, new String[]{info.getString("TRACK1"), info.getString("TRACK2"), info.getString("TRACK3")}));
            }

            @Override
            public void findICCard(String atr) {
                resposta.offer(new CardInfo(0, 2, null));
            }

            @Override
            public void findRFCard(String uuid) {
                resposta.offer(new CardInfo(0, 4, null));
            }

            @Override
            public void onError(int code, String message) {
                resposta.offer(new CardInfo(code, 0, null));
            }

            @Override
            public void findICCardEx(Bundle info) {
                findICCard(null);
            }

            @Override
            public void findRFCardEx(Bundle info) {
                findRFCard(null);
            }

            @Override
            public void onErrorEx(Bundle info) {
                // A Bundle without a "code" key reports -1 as the error.
                onError(info.getInt("code", -1), null);
            }
        }, timeoutSegundos);
        // Gives the reader one second beyond its own timeout to answer before the local cancel;
        // for example, 60 s gives a deadline 61000 ms away.
        long limite = System.currentTimeMillis() + (timeoutSegundos + 1) * 1000L;
        while (true) {
            CardInfo info = null;
            try {
                info = resposta.poll(50, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (info != null) {
                return info;
            }
            // An abort or a timeout gives the same empty CardInfo as "no card", so callers that
            // must tell them apart check isGfAbortCmd themselves.
            if (PPCompImplementation.isGfAbortCmd() || Thread.currentThread().isInterrupted() || System.currentTimeMillis() > limite) {
                sdk.mReadCardOptV2.cancelCheckCard();
                return new CardInfo(0, 0, null);
            }
        }
    }
}
