package x3;

import java.util.Iterator;

/**
 * The ints from first to last inclusive (Kotlin's IntRange); empty when last is below first.
 */
public final class a_2 implements Iterable<Integer> {
    public final int first;
    public final int last;

    public a_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last);
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
