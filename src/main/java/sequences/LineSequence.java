package sequences;

import kotlin.jvm.internal.Intrinsics;

/**
 * The lines of a text: the raw items and the step (a kotlin.jvm.functions.Function1) that turns each into a line.
 */
public final class LineSequence {
    public final Iterable source;
    public final Object transformer;

    public LineSequence(Iterable source, Object transformer) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.source = source;
        this.transformer = transformer;
    }
}
