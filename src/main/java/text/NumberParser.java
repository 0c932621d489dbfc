package text;

import kotlin.text.StringsKt;

/**
 * Parses a decimal int, giving null instead of an exception when the text is not one.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static Integer toIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
