package br.com.ralvelio.p2.enums;

/**
 * Tipos de recurso do aplicativo.
 */
public enum AppResourceType {
    TEXT,
    KEY_VALUE
}
