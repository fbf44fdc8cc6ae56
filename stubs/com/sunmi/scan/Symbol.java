package com.sunmi.scan;

/** Stand-in for the Sunmi scanner library's decoded code: its text. */
public class Symbol {
    private final String result;

    public Symbol(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
