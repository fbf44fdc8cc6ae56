package com.pax.dal;

import com.pax.dal.entity.TrackData;
import com.pax.dal.exceptions.MagDevException;

import standin.PresentedCard;

/** Stand-in for the PAX magnetic stripe reader: a swipe of the presented magnetic card, once per presentation. */
public class IMag {

    private boolean opened;
    private TrackData swiped;

    public void open() throws MagDevException {
        opened = true;
        swiped = null;
    }

    public void close() throws MagDevException {
        opened = false;
        swiped = null;
    }

    public void reset() throws MagDevException {
        swiped = null;
    }

    public void setup(byte mode) throws MagDevException {
    }

    public boolean isSwiped() throws MagDevException {
        if (!opened) throw new MagDevException(1, "reader not open");
        PresentedCard card = PresentedCard.current();
        if (swiped == null && card != null && card.takeSwipe()) {
            swiped = new TrackData();
            swiped.setTrack1(card.get("track1", ""));
            swiped.setTrack2(card.get("track2", ""));
            swiped.setTrack3(card.get("track3", ""));
            swiped.setTrack4("");
            swiped.setResultCode((swiped.getTrack1().isEmpty() ? 0 : 1) | (swiped.getTrack2().isEmpty() ? 0 : 2) | (swiped.getTrack3().isEmpty() ? 0 : 4));
        }
        return swiped != null;
    }

    /** The swiped tracks, once; resultCode has a bit for each track read (1, 2, 4), 0 when none was swiped. */
    public TrackData read() throws MagDevException {
        if (!isSwiped()) return new TrackData();
        TrackData data = swiped;
        swiped = null;
        return data;
    }
}
