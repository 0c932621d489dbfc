package j3;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * listOfNotNull: the non-null elements of the array, in order.
 */
public final class h_2 {

    private h_2() {
    }

    public static List Y(Object[] items) {
        return ArraysKt.filterNotNull(items);
    }
}
