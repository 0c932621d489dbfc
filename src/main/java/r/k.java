package r;

/** collection's SparseArrayCompat as the loader view model reads it: c holds the values, d the count. */
public final class k {
    public Object[] c;
    public int d;

    public k() {
        this.c = new Object[10];
    }
}
