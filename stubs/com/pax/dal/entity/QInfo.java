package com.pax.dal.entity;

/** Stand-in for the PAX DAL's the two outputs of a card authentication. */
public class QInfo {
    private byte[] q1;
    private byte[] q2;

    public byte[] getQ1() { return q1; }
    public void setQ1(byte[] q1) { this.q1 = q1; }
    public byte[] getQ2() { return q2; }
    public void setQ2(byte[] q2) { this.q2 = q2; }
}
