package functions;

/**
 * A one-argument function: the Kotlin Function1 under the name the callbacks use.
 */
public interface ProgressHandler extends kotlin.jvm.functions.Function1 {
}
