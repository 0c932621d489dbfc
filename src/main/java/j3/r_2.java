package j3;

import java.util.List;

/**
 * The empty read-only list.
 */
public final class r_2 {
    public static final List b = kotlin.collections.CollectionsKt.emptyList();

    private r_2() {
    }
}
