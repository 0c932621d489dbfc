package functions;

/**
 * A one-argument function that maps each item of a sequence.
 */
public interface Mapper extends kotlin.jvm.functions.Function1 {
}
