package collection;

/**
 * A long-keyed sparse array with its storage open to the caller: a removed slot holds DELETED and
 * sets garbage until the array is compacted.
 */
public class LongKeyedArray {
    public static final Object DELETED = new Object();

    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public int size;
    public boolean garbage;

    /**
     * Slides the live entries down in order, keeping keys and values paired, then nulls the tail
     * so removed values are not held.
     */
    private void compact() {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < size; i++) {
            values[i] = null;
        }
        size = kept;
        garbage = false;
    }

    public int size() {
        if (garbage) {
            compact();
        }
        return size;
    }

    /**
     * Compacts first, so index counts live entries only.
     */
    public Object valueAt(int index) {
        if (garbage) {
            compact();
        }
        return values[index];
    }
}
