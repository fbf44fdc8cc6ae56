/*
 * Declares two constants, EXTERNAL and INTERNAL, carrying no data or behaviour.
 */
package br.com.calmeza.picc.enums;

public enum EPiccTypeSP {
    EXTERNAL,
    INTERNAL;
}
