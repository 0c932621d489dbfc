package functions;

/**
 * A function of no arguments that computes a value on demand (Kotlin's Function0). Implementers
 * override provide() or resolve(); the other name and invoke() lead to the same computation.
 */
public interface ValueProvider extends kotlin.jvm.functions.Function0 {

    default Object provide() {
        return resolve();
    }

    default Object resolve() {
        return provide();
    }

    @Override
    default Object invoke() {
        return provide();
    }
}
