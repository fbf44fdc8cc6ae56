package br.com.brariren.icc;

/**
 * Holds the two outputs, Q1 and Q2, of the card crypto functions.
 */
public class SPQInfo {
    public byte[] getQ1SP() {
        return null;
    }

    public void setQ1SP(byte[] Q1) {
    }

    public byte[] getQ2SP() {
        return null;
    }

    public void setQ2SP(byte[] Q2) {
    }
}
