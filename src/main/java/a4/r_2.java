package a4;

import kotlin.text.StringsKt;

/**
 * Kotlin string tests and replace under the short names these callers use.
 */
public final class r_2 {

    private r_2() {
    }

    public static boolean w0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean z0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean A0(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean u0(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    /** Equal ignoring case (both may be null). */
    public static boolean v0(String a, String b) {
        return StringsKt.equals(a, b, true);
    }

    public static String y0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}
