package i3;

/**
 * Holds the Kotlin Unit value under the name a.
 */
public final class h_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private h_2() {
    }
}
