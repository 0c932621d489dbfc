package app.storage.recycler;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewInfoStore.InfoRecord: flags, the pre-layout info and the post-layout info.
 * Records are taken from and given back to the shared pool POOL.
 */
public class InfoRecord {
    public static final Pool POOL = new Pool();

    public int flags;
    public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
    public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

    /** A record from the pool, or a new one. */
    public static InfoRecord obtain() {
        InfoRecord record = POOL.pool.acquire();
        // An empty pool gives null. A reused record keeps whatever fields it had when released.
        return record == null ? new InfoRecord() : record;
    }

    /** The pool of unused records. */
    public static final class Pool {
        /**
         * Holds at most 20 records. A release beyond that returns false and the record is dropped.
         */
        final Pools.SimplePool<InfoRecord> pool = new Pools.SimplePool<>(20);

        public boolean release(Object record) {
            // SimplePool throws IllegalStateException when the same record is released twice.
            return pool.release((InfoRecord) record);
        }
    }
}
