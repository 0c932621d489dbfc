package lang;

/**
 * Marks a function object whose arity has no own Function interface here (kotlin.Function).
 */
public interface FunctionType extends kotlin.Function {
}
