package androidx.recyclerview.widget;

import androidx.core.util.Pools;

/**
 * ViewInfoStore.InfoRecord: a holds the flags, b the pre-layout and c the post-layout info.
 * Records are taken from and given back to the shared pool d.
 */
public class z1_2 {
    public static final Pool d = new Pool();

    public int a;
    public RecyclerView.ItemAnimator.ItemHolderInfo b;
    public RecyclerView.ItemAnimator.ItemHolderInfo c;

    /** A record from the pool, or a new one. */
    public static z1_2 a() {
        z1_2 record = d.pool.acquire();
        return record == null ? new z1_2() : record;
    }

    /** The pool of unused records. */
    public static final class Pool {
        final Pools.SimplePool<z1_2> pool = new Pools.SimplePool<>(20);

        public boolean c(Object record) {
            return pool.release((z1_2) record);
        }
    }
}
