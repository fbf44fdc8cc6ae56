package com.pax.dal;

/** Stand-in for the PAX cash drawer: open counts the openings; 0 means done. */
public class ICashDrawer {

    public int openings;

    public int open() {
        openings++;
        return 0;
    }
}
