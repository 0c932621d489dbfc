package u3;

/**
 * The Kotlin null and equality checks under their short names (a, b, d, e, g).
 */
public final class h_2 extends runtime.Intrinsics {
}
