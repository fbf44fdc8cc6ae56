/*
 * Holds two byte arrays, q1 and q2, returned by the crypto calls of two card interfaces; the
 * setters keep the given references.
 */
package br.com.calmeza.icc;

public class SPQInfo {
    private byte[] q1;
    private byte[] q2;

    public byte[] getQ1SP() {
        return q1;
    }

    public void setQ1SP(byte[] Q1) {
        this.q1 = Q1;
    }

    public byte[] getQ2SP() {
        return q2;
    }

    public void setQ2SP(byte[] Q2) {
        this.q2 = Q2;
    }
}
