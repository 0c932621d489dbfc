package sequences;

/**
 * The lines of a text: the raw items and the step (a functions.Mapper) that turns each into a line.
 */
public final class LineSequence {
    public final Iterable source;
    public final Object transformer;

    public LineSequence(Iterable source, Object transformer) {
        runtime.Intrinsics.e("source", source);
        runtime.Intrinsics.e("transformer", transformer);
        this.source = source;
        this.transformer = transformer;
    }
}
