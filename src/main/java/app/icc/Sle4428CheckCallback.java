package app.icc;

import android.os.Bundle;
import android.os.IBinder;

import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;

import java.util.concurrent.CountDownLatch;

/**
 * Receives card-check events. findICCard stores the ATR string in the owning Sle4428Impl; it and
 * onError open reported, which a reset waits on. Every other event is ignored.
 */
public class Sle4428CheckCallback extends CheckCardCallbackV2.Stub {

    public final Sle4428Impl impl;
    public final CountDownLatch reported = new CountDownLatch(1);

    public Sle4428CheckCallback(Sle4428Impl impl) {
        this.impl = impl;
    }

    @Override
    public void findMagCard(Bundle bundle) {

    }

    @Override
    public void findICCard(String atr) {
        impl.cardData = atr;
        reported.countDown();
    }

    @Override
    public void findICCardEx(Bundle bundle) {

    }

    @Override
    public void findRFCard(String uuid) {

    }

    @Override
    public void findRFCardEx(Bundle bundle) {

    }

    @Override
    public void onError(int code, String message) {
        reported.countDown();
    }

    @Override
    public void onErrorEx(Bundle bundle) {

    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
