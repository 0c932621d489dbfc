package j3;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * listOf and lastIndex of the Kotlin collections under their short names.
 */
public final class j_2 {

    private j_2() {
    }

    public static List r0(Object[] items) {
        return CollectionsKt.listOf(items);
    }

    public static int q0(List items) {
        return CollectionsKt.getLastIndex(items);
    }
}
