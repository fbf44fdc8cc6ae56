/*
 * Appends first, separator and second to builder and returns the same builder for chaining, so
 * ("a", '=', "1") adds a=1.
 */
package support.text;

public final class BuilderUtil {
    public static StringBuilder appendAll(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);

        return builder;
    }
}
