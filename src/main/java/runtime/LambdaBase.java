package runtime;

/**
 * Base of the project's function objects (kotlin.jvm.internal.Lambda): holds the arity.
 */
public abstract class LambdaBase extends kotlin.jvm.internal.Lambda {

    protected LambdaBase(int arity) {
        super(arity);
    }
}
