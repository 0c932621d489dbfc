package a4;

import kotlin.text.StringsKt;

/**
 * Decimal number parsing that gives null instead of throwing.
 */
public final class q_2 {

    private q_2() {
    }

    public static Integer s0(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long t0(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
