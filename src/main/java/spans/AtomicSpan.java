package spans;

/** Marks a span that text deletion removes whole. */
public interface AtomicSpan {
}
