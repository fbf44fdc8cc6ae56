/*
 * Wraps a device magnetic-stripe reader (IMag) behind the SPIMag interface and keeps the last
 * swipe in memory until it is read. openSP opens the device. isSwipedSP is then polled: on a swipe
 * it reads the tracks once, caches them and starts a 30-second expiry timer. readSP hands over the
 * cached tracks and clears them, and closeSP closes the device and drops any pending data. Device
 * exceptions pass through handleError, which rethrows them as SPMagException, and checkOpened
 * guards the calls that need an open device.
 */
package app.mag;

import br.com.calmeza.mag.SPIMag;
import br.com.calmeza.mag.SPMagException;
import br.com.calmeza.mag.SPTrackData;
import br.com.calmeza.mag.enums.EMagReturnsSP;

import com.pax.dal.IMag;
import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

import java.util.Timer;
import java.util.TimerTask;

public class MagAdapter implements SPIMag {
    public final IMag mag;
    public boolean opened = false;
    public boolean swiped = false;
    /**
     * Cached result of the single device read after a swipe. While non-null, a swipe is pending;
     * readSP, closeSP or the expiry task clears it.
     */
    public SPTrackData trackData = null;
    /**
     * Most recent expiry timer. The timer task compares itself against this field, so a task from
     * a replaced timer leaves newer data alone.
     */
    public Timer timer;
    /**
     * True from the moment an expiry is scheduled until readSP, closeSP or the expiry itself
     * resets it.
     */
    public boolean timerScheduled = false; // Flag to track if the timer has been scheduled

    public MagAdapter(IMag mag) {
        this.mag = mag;
    }

    @Override
    public synchronized void closeSP() throws SPMagException {
        if (!opened) {
            throw new SPMagException(EMagReturnsSP.ALREADY_CLOSED);
        }
        try {
            mag.close();
            // The state below is reset only after mag.close() succeeds; if close fails,
            // handleError throws and opened and the cached data stay as they were.
            opened = false;
            if (timer != null) {
                timer.cancel();
            }
            timerScheduled = false; // Reset the flag when closing the MAG
            swiped = false; // Resetta il flag swiped durante la chiusura del dispositivo
            trackData = null;
        } catch (MagDevException e) {
            handleError(e);
        }
    }

    @Override
    public synchronized boolean isSwipedSP() throws SPMagException {
        checkOpened();
        try {
            // A cached read counts as swiped even when the device no longer reports a swipe, so
            // repeated polls keep returning true until the data is consumed or expires.
            swiped = mag.isSwiped() || trackData != null;

            if (swiped && trackData == null) {
                try {
                    // The device is read only when nothing is cached, so each swipe costs one read
                    // however often this method is polled.
                    TrackData nativeTrackData = mag.read();
                    SPTrackData sdkTrackData = new SPTrackData();
                    sdkTrackData.setTrack1SP(nativeTrackData.getTrack1());
                    sdkTrackData.setTrack2SP(nativeTrackData.getTrack2());
                    sdkTrackData.setTrack3SP(nativeTrackData.getTrack3());
                    sdkTrackData.setTrack4SP(nativeTrackData.getTrack4());
                    sdkTrackData.setResultCodeSP(nativeTrackData.getResultCode());

                    trackData = sdkTrackData;
                } catch (MagDevException e) {
                    handleError(e);
                }
            }

            // Starting the timer only when none is scheduled keeps frequent polling from stacking
            // timers on the same swipe.
            if (swiped && trackData != null && !timerScheduled) {
                final Timer expiry = new Timer();
                timer = expiry;
                expiry.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (MagAdapter.this) {
                            // If readSP or closeSP cancelled this timer and a later poll installed
                            // a new one, a task that had already started returns here instead of
                            // wiping the newer swipe.
                            if (timer != expiry) {
                                return;
                            }
                            swiped = false;
                            timerScheduled = false;
                            trackData = null;
                        }
                    }
                }, 30000); // 30 seconds
                timerScheduled = true;
            }

            return swiped;
        } catch (MagDevException e) {
            handleError(e);
            return false;
        }
    }

    @Override
    public void openSP() throws SPMagException {
        if (opened) {
            throw new SPMagException(EMagReturnsSP.ALREADY_OPENED);
        }
        try {
            mag.open();
            opened = true;
        } catch (MagDevException e) {
            handleError(e);
        }
    }

    @Override
    public SPTrackData readExtSP() throws SPMagException {
        // This adapter does not support extended reads, so every call fails with
        // METHOD_UNAVAILABLE.
        throw new SPMagException(EMagReturnsSP.METHOD_UNAVAILABLE);
    }

    @Override
    public synchronized SPTrackData readSP() throws SPMagException {
        checkOpened();
        // The expiry is cancelled before the cache is checked, even when nothing was swiped.
        if (timer != null) {
            timer.cancel();
        }

        // readSP never reads the device itself: it returns only what an earlier isSwipedSP call
        // captured, and null if no swipe is pending.
        if (swiped) {
            swiped = false; // Resetta il flag swiped dopo aver ottenuto trackData
            timerScheduled = false; // Reset the flag when reading the MAG
            // The cached object goes to the caller and the field is cleared, so each swipe is
            // delivered at most once.
            SPTrackData sdkTrackData = trackData;
            trackData = null; // Resetta i dati della traccia dopo averli ottenuti
            return sdkTrackData;
        }
        return null;
    }

    @Override
    public void resetSP() throws SPMagException {
        checkOpened();
        try {
            mag.reset();
        } catch (MagDevException e) {
            handleError(e);
        }
    }

    @Override
    public void setupSP(byte timeout) throws SPMagException {
        checkOpened();
        try {
            // The timeout byte is passed to the device unchanged.
            mag.setup(timeout);
        } catch (MagDevException e) {
            handleError(e);
        }
    }

    // Maps the device error code to the matching SP error and always throws
    public final void handleError(MagDevException e) throws SPMagException {
        EMagReturnsSP error;
        // Codes 98 to 104 map to specific values, and any other code, such as 0 or 105, becomes
        // GENERIC_ERROR.
        switch (e.getErrCode()) {
            case 102:
                error = EMagReturnsSP.ERROR_DISABLED;
                break;
            case 99:
                error = EMagReturnsSP.DEVICES_ERR_CONNECT;
                break;
            case 100:
                error = EMagReturnsSP.METHOD_UNAVAILABLE;
                break;
            case 101:
                error = EMagReturnsSP.NO_PERMISSION;
                break;
            case 103:
                error = EMagReturnsSP.ERROR_PLUGIN_METHOD_NOT_FOUND;
                break;
            case 98:
                error = EMagReturnsSP.INVALID_PARAMETER;
                break;
            case 104:
                error = EMagReturnsSP.ERROR_NOT_IN_WHITELIST;
                break;
            default:
                error = EMagReturnsSP.GENERIC_ERROR;
                break;
        }
        throw new SPMagException(error);
    }

    public final void checkOpened() throws SPMagException {
        // Calls made before openSP or after closeSP report DEVICES_ERR_CONNECT, not
        // ALREADY_CLOSED.
        if (!opened) {
            throw new SPMagException(EMagReturnsSP.DEVICES_ERR_CONNECT);
        }
    }
}
