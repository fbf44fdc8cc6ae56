package com.pax.dal.entity;

/** Stand-in for the PAX DAL's mobile operator found by a network scan. */
public class OperatorInfo {
    public enum State { UNKNOWN, AVAILABLE, CURRENT, FORBIDDEN }

    private final String alphaLong, alphaShort, numeric;
    private final State state;

    public OperatorInfo(String alphaLong, String alphaShort, String numeric, State state) {
        this.alphaLong = alphaLong;
        this.alphaShort = alphaShort;
        this.numeric = numeric;
        this.state = state;
    }

    public String getmOperatorAlphaLong() { return alphaLong; }
    public String getmOperatorAlphaShort() { return alphaShort; }
    public String getmOperatorNumeric() { return numeric; }
    public State getmState() { return state; }
}
