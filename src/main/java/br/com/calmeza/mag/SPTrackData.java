/*
 * Mutable holder with no checks: until its setter runs, each track string is null and resultCode
 * is 0.
 */
package br.com.calmeza.mag;

/**
 * Track strings from one swipe, plus a result code for the read.
 */
public class SPTrackData {
    private String track1;
    private String track2;
    private String track3;
    /**
     * A plain int with no fixed range here. The default 0 cannot be told apart from an explicitly
     * set 0.
     */
    private int resultCode;
    /**
     * Declared after resultCode, but it is handled like the other tracks: a String with its own
     * getter and setter.
     */
    private String track4;

    public String getTrack1SP() {
        return track1;
    }

    public void setTrack1SP(String track1) {
        this.track1 = track1;
    }

    public String getTrack2SP() {
        return track2;
    }

    public void setTrack2SP(String track2) {
        this.track2 = track2;
    }

    public String getTrack3SP() {
        return track3;
    }

    public void setTrack3SP(String track3) {
        this.track3 = track3;
    }

    public int getResultCodeSP() {
        return resultCode;
    }

    public void setResultCodeSP(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getTrack4SP() {
        return track4;
    }

    public void setTrack4SP(String track4) {
        this.track4 = track4;
    }
}
