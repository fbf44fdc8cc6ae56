package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the tracks of a swiped card. */
public class TrackData {
    private String track1;
    private String track2;
    private String track3;
    private String track4;
    private int resultCode;

    public String getTrack1() { return track1; }
    public void setTrack1(String track1) { this.track1 = track1; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public String getTrack3() { return track3; }
    public void setTrack3(String track3) { this.track3 = track3; }
    public String getTrack4() { return track4; }
    public void setTrack4(String track4) { this.track4 = track4; }
    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
}
