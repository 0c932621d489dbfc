package app.storage.recycler;

/**
 * StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem: position is the adapter position of the item.
 */
public class FullSpanItem {
    /**
     * An adapter position, not an index among the laid-out children.
     */
    public int position;
}
