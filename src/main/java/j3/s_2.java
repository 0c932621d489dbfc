package j3;

import java.util.Map;

/**
 * The empty read-only map.
 */
public final class s_2 {
    public static final Map b = kotlin.collections.MapsKt.emptyMap();

    private s_2() {
    }
}
