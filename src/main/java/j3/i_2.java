package j3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin collection operations under the short names these callers use.
 */
public final class i_2 {

    private i_2() {
    }

    /** The elements of the collection followed by those of the iterable, in a new list. */
    public static ArrayList B0(Collection first, Iterable second) {
        return (ArrayList) CollectionsKt.<Object>plus((Collection<Object>) first, (Iterable<Object>) second);
    }

    public static List F0(Iterable items) {
        return CollectionsKt.toList(items);
    }

    public static ArrayList G0(Collection items) {
        return new ArrayList(items);
    }

    public static Object y0(List items) {
        return CollectionsKt.first(items);
    }

    public static Object z0(List items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    /** joinToString(separator, transform) with the default prefix, postfix and limit. */
    public static String A0(Iterable items, String separator, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", transform);
    }
}
