/*
 * Appends value and separator to builder, copies the result into buffer, and returns a new builder
 * seeded with nextLabel, so calls can be nested into a chain.
 */
package app.printer.text;

public final class LogBuilder {
    public static StringBuilder appendAll(StringBuilder builder, int value, String separator, StringBuffer buffer, String nextLabel) {
        builder.append(value);
        builder.append(separator);
        buffer.append(builder.toString());
        StringBuilder next = new StringBuilder();
        next.append(nextLabel);
        return next;
    }
}
