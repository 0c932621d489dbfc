package collection;

/** collection's SparseArrayCompat as the loader view model reads it: values holds the values, size the count. */
public final class SparseArrayValues {
    public Object[] values;
    public int size;

    /**
     * Starts with room for ten values and a size of zero.
     */
    public SparseArrayValues() {
        this.values = new Object[10];
    }
}
