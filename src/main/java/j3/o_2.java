package j3;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/**
 * Adds every element of the iterable to the collection; true when the collection changed.
 */
public final class o_2 {

    private o_2() {
    }

    public static boolean v0(Collection target, Iterable elements) {
        return CollectionsKt.addAll(target, elements);
    }
}
