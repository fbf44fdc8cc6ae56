package com.pax.dal;

/** Stand-in for the PAX cash drawer; the project only hands it on. */
public class ICashDrawer {
}
