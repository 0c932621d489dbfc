package i3;

/**
 * A pair of values (Kotlin's Pair with its fields named b and c).
 */
public final class b_2 implements java.io.Serializable {
    public final Object b;
    public final Object c;

    public b_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }

    @Override
    public String toString() {
        return "(" + b + ", " + c + ')';
    }
}
