package j3;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * mapOf over i3.b_2 pairs, and a read-only copy of a map.
 */
public final class u_2 {

    private u_2() {
    }

    /** The pairs as a map in their order; a later pair with the same key replaces the value. */
    public static <K, V> Map<K, V> Y(i3.b_2... pairs) {
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        for (i3.b_2 pair : pairs) {
            map.put(pair.b, pair.c);
        }
        return map;
    }

    public static Map a0(Map map) {
        return MapsKt.toMap(map);
    }
}
