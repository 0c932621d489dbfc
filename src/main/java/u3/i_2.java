package u3;

/**
 * Base of the function objects: the Kotlin Lambda with its arity.
 */
public abstract class i_2 extends kotlin.jvm.internal.Lambda {

    public i_2(int arity) {
        super(arity);
    }
}
