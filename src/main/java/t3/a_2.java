package t3;

/**
 * A zero-argument function whose call is named b; invoke() runs the same call, so it can be
 * passed where a Kotlin Function0 is expected.
 */
public interface a_2 extends kotlin.jvm.functions.Function0 {

    Object b();

    @Override
    default Object invoke() {
        return b();
    }
}
