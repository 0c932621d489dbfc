package core.content;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** core's ResourcesCompat statics: a per-thread TypedValue, the themed colour state list cache and its lock. */
public final class ColorStateListCache {
    /**
     * Per thread, so it is read without LOCK.
     */
    public static final ThreadLocal<TypedValue> TEMP_TYPED_VALUE = new ThreadLocal<>();
    /**
     * Guarded by LOCK; weak keys let unused entries be collected.
     */
    public static final WeakHashMap<ColorStateListCacheKey, SparseArray<ColorStateListCacheEntry>> CACHES = new WeakHashMap<>(0);
    public static final Object LOCK = new Object();
}
