/*
 * Connects the payment SDK's card-check callback to the SPIMag interface for magnetic stripe
 * reads. openSP starts a magnetic-only check with this object as the callback. findMagCard stores
 * the three tracks and sets swiped. readSP hands that data over once and restarts the check
 * through resetSP. The shared flags, track data and timer are changed by caller threads, SDK
 * callbacks and a timer thread, mostly inside synchronized methods. A 30-second timer after each
 * swipe, and any onError, also restart the check so a fresh swipe can be taken.
 */
package magcard;

import android.os.Bundle;
import android.os.RemoteException;

import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.mag.SPMagException;
import br.com.calmeza.mag.SPTrackData;
import br.com.calmeza.mag.enums.EMagReturnsSP;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.readcard.CheckCardCallbackV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;

import java.util.Timer;
import java.util.TimerTask;

public class MagCardReader extends CheckCardCallbackV2.Stub implements SPIMag {

    public final ReadCardOptV2 cardReader;

    public boolean                     opened = false;

    public boolean                     swiped = false;

    public Bundle extras = null;

    public SPTrackData                 trackData = null;

    public Timer timeoutTimer;

    public MagCardReader(ReadCardOptV2 cardRead) {
        cardReader = cardRead;
        extras = null;
        opened = false;
    }

    /**
     * Guard for readSP, isSwipedSP and resetSP, so none of them works on a reader that was never
     * opened or is already closed.
     */
    public final void ensureOpened() throws SPMagException {
        if(!opened)
            throw new SPMagException(EMagReturnsSP.DEVICES_ERR_CONNECT);
    }

    @Override
    public synchronized void closeSP() throws SPMagException {
        if(!opened)
            throw new SPMagException(EMagReturnsSP.ALREADY_CLOSED);

        try {
            // If cancelCheckCard throws, opened is still true, so a later closeSP can try again.
            cardReader.cancelCheckCard();
            opened = false;
            // Cancelling here stops a pending 30-second reset from firing after the reader has
            // been closed.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
            trackData = null;
            extras = null;
            swiped = false;
        } catch (RemoteException e) {
            throw new SPMagException(EMagReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public synchronized SPTrackData readSP() throws SPMagException {
        ensureOpened();
        // Returns null until a swipe arrives, and returns each swipe only once.
        if (swiped) {
            SPTrackData spTrackData = trackData;

            trackData = null;
            if (timeoutTimer!=null){
                timeoutTimer.cancel();
            }
            try {
                // The reset re-arms the reader for the next swipe; its failure is only printed, so
                // the caller still gets the tracks read above.
                resetSP();
            } catch (SPMagException e) {
                e.printStackTrace();
            }
            return spTrackData;
        }
        return null;
    }

    @Override
    public SPTrackData readExtSP() throws SPMagException {
        throw new SPMagException(EMagReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public synchronized boolean isSwipedSP() throws SPMagException {
        ensureOpened();
        return swiped;
    }

    @Override
    public void setupSP(byte bytes) throws SPMagException {
        throw new SPMagException(EMagReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public synchronized void openSP() throws SPMagException {
        if(opened)
            throw new SPMagException(EMagReturnsSP.ALREADY_OPENED);

        // Fields are reset before checkCard because a reopen through resetSP must not keep the
        // previous swipe.
        opened = true;
        swiped = false;
        extras = null;
        trackData = null;

        try {
            // This object is the callback, so the SDK reports results to findMagCard or onError.
            cardReader.checkCard(AidlConstants.CardType.MAGNETIC.getValue(), this, 120);

        } catch (RemoteException e) {
            // Flags are rolled back so that openSP can be called again after a remote failure.
            opened = false;
            swiped = false;
            throw new SPMagException(EMagReturnsSP.GENERIC_ERROR);
        }
    }

    @Override
    public synchronized void resetSP() throws SPMagException {
        ensureOpened();
        closeSP();
        openSP();
    }

    @Override
    public void findICCard(String info) {

    }

    @Override
    public void findRFCard(String info) {

    }

    @Override
    public void onError(int code, String msg) {
        // onError is not synchronized, but resetSP is; if the reader is closed, ensureOpened
        // throws and the error is only printed.
        try {
            resetSP();
        } catch (SPMagException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void findMagCard(Bundle info) {

        extras = info;
        trackData = new SPTrackData();
        // Bundle.getString returns null for a missing key, so absent tracks are stored as null.
        trackData.setTrack1SP(extras.getString("TRACK1"));
        trackData.setTrack2SP(extras.getString("TRACK2"));
        trackData.setTrack3SP(extras.getString("TRACK3"));
        swiped = true;
        // restart reading if the swiped data is not read within 30 seconds
        timeoutTimer = new Timer();
        // The task runs on the Timer's own thread and competes for this object's lock through
        // resetSP.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    resetSP();
                } catch (SPMagException e) {
                    e.printStackTrace();
                }
            }
        },30000);
    }

    @Override
    public void findICCardEx(Bundle bundle) {

    }

    @Override
    public void findRFCardEx(Bundle bundle) {

    }

    @Override
    public void onErrorEx(Bundle bundle) {

    }
}
