package collections;

import java.util.List;

/**
 * The shared empty list (kotlin.collections.EmptyList), also reachable as a plain Object.
 */
public final class EmptyItems {
    public static final List INSTANCE = kotlin.collections.CollectionsKt.emptyList();
    public static final Object VALUE = INSTANCE;

    private EmptyItems() {
    }
}
