package sequences;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

/**
 * Walks a LineSequence as an Iterable: each raw item is passed through the transformer.
 */
public final class LineIterable implements LineSource {
    private final LineSequence lines;

    public LineIterable(LineSequence lines) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.lines = lines;
    }

    @Override
    public Iterator iterator() {
        return SequencesKt.map(CollectionsKt.asSequence(this.lines.source), (Function1) this.lines.transformer).iterator();
    }
}
