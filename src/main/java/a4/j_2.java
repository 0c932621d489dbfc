package a4;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Kotlin string operations (search, trim, split, prefix and suffix) under the short names these
 * callers use. The int after the arguments of F0, G0 and Q0 is the mask of the defaulted ones.
 */
public final class j_2 {

    private j_2() {
    }

    public static boolean B0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static CharSequence W0(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String M0(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static List Q0(CharSequence text, String[] delimiters, int defaults) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static int F0(CharSequence text, char c, int defaults) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static int G0(CharSequence text, String s, int startIndex, boolean ignoreCase, int defaults) {
        return StringsKt.indexOf(text, s, startIndex, ignoreCase);
    }

    public static int H0(CharSequence text, char[] chars, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOfAny(text, chars, startIndex, ignoreCase);
    }

    /** The part after the last delimiter, or the whole text when there is none. */
    public static String S0(String text, String delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** The first n characters of the text (Kotlin's take, called with the count first). */
    public static String V0(int n, String text) {
        return StringsKt.take(text, n);
    }
}
