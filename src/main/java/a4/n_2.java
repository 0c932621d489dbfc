package a4;

/**
 * Empties a StringBuilder (Kotlin's StringBuilder.clear()).
 */
public final class n_2 {

    private n_2() {
    }

    public static StringBuilder q0(StringBuilder sb) {
        return kotlin.text.StringsKt.clear(sb);
    }
}
