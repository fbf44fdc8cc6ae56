/*
 * Returns a StringBuilder that already holds the given text, ready for chained appends.
 */
package br.com.brariren.base.impl;

public final class StringBuilderHelper {

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }
}
