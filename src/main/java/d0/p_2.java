package d0;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** core's ResourcesCompat statics: a per-thread TypedValue, the themed colour state list cache and its lock. */
public final class p_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<m_2, SparseArray<l>> b = new WeakHashMap<>(0);
    public static final Object c = new Object();
}
