package j3;

import java.util.List;

/**
 * The empty read-only list.
 */
public final class EmptyList {
    public static final List EMPTY = kotlin.collections.CollectionsKt.emptyList();

    private EmptyList() {
    }
}
