/*
 * Orders stream candidates so that the best comes first. Kind 0 ranks `VariantInfo` entries by
 * height, and any other kind ranks `VerifiedVtvSource` entries by confidence.
 */
package app.playlist;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class SourceComparator implements Comparator {
    /**
     * Fixed at construction; the wrong element type for the kind fails with `ClassCastException`
     * inside `compare`.
     */
    public final int kind;

    public SourceComparator(int kind) {
        this.kind = kind;
    }

    // Sorts in descending order
    @Override
    public final int compare(Object x, Object y) {
        switch (kind) {
            case 0:
                int heightB = ((VariantInfo) y).height;
                int heightA = ((VariantInfo) x).height;
                // `y` is passed first, which reverses the natural order; for heights 720 and 1080,
                // the 1080 entry sorts ahead.
                return ComparisonsKt.compareValues(heightB, heightA);
            case 1:
                float confidenceB = ((VerifiedVtvSource) y).confidence;
                float confidenceA = ((VerifiedVtvSource) x).confidence;
                // `compareValues` boxes the floats and compares them, so a 0.9 source precedes a
                // 0.6 one.
                return ComparisonsKt.compareValues(confidenceB, confidenceA);
            default:
                float confidenceB2 = ((VerifiedVtvSource) y).confidence;
                float confidenceA2 = ((VerifiedVtvSource) x).confidence;
                return ComparisonsKt.compareValues(confidenceB2, confidenceA2);
        }
    }
}
