package x3;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Steps through the ints from first to last inclusive; d tells whether another one follows.
 */
public final class b_2 implements Iterator<Integer> {
    private final int last;
    private int next;
    public boolean d;

    public b_2(int first, int last) {
        this.last = last;
        this.d = first <= last;
        this.next = this.d ? first : last;
    }

    public int nextInt() {
        int value = next;
        if (value == last) {
            if (!d) {
                throw new NoSuchElementException();
            }
            d = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return d;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
