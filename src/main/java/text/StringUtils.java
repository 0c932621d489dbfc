package text;

import kotlin.text.StringsKt;

/**
 * Tests and replacements on strings, as kotlin.text does them.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isBlankText(CharSequence text) {
        return isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /**
     * Whether a path segment is the given marker, ignoring case ("LIVE" matches "live").
     */
    public static boolean equalsSegment(String segment, String marker) {
        return StringsKt.equals(segment, marker, true);
    }
}
