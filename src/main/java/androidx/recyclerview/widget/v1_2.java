package androidx.recyclerview.widget;

/**
 * StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem: b is the adapter position of the item.
 */
public class v1_2 {
    public int b;
}
