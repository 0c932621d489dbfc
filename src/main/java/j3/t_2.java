package j3;

import java.util.Set;

/**
 * The empty read-only set.
 */
public final class t_2 {
    public static final Set b = kotlin.collections.SetsKt.emptySet();

    private t_2() {
    }
}
