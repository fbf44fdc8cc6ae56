package br.com.brariren.mag;

/**
 * Track strings from one swipe, plus a result code for the read.
 */
public class SPTrackData {
    public String getTrack1SP() {
        return null;
    }

    public void setTrack1SP(String track1) {
    }

    public String getTrack2SP() {
        return null;
    }

    public void setTrack2SP(String track2) {
    }

    public String getTrack3SP() {
        return null;
    }

    public void setTrack3SP(String track3) {
    }

    public int getResultCodeSP() {
        return 0;
    }

    public void setResultCodeSP(int resultCode) {
    }

    public String getTrack4SP() {
        return null;
    }

    public void setTrack4SP(String track4) {
    }
}
