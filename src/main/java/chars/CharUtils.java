package chars;

import java.util.Locale;

/**
 * Case helpers for single characters, as kotlin.text does them.
 */
public final class CharUtils {

    private CharUtils() {
    }

    /**
     * The character in title case as a string, e.g. 'a' gives "A"; characters with a special
     * title-case form (such as 'ǆ') take it.
     */
    public static String uppercase(char c) {
        return kotlin.text.CharsKt.titlecase(c, Locale.ROOT);
    }
}
