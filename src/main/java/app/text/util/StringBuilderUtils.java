package app.text.util;

/**
 * StringBuilder helpers of kotlin.text.
 */
public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    /**
     * Empties the builder and returns it.
     */
    public static StringBuilder clear(StringBuilder builder) {
        return kotlin.text.StringsKt.clear(builder);
    }
}
