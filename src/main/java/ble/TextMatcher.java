/*
 * Trims and lowercases the text before the prefix test, but leaves the prefix itself unchanged.
 */
package ble;

public final class TextMatcher {
    public static boolean startsWithIgnoreCase(String text, String prefix) {
        return text.trim().toLowerCase().startsWith(prefix);
    }
}
