package i3;

/**
 * Three values (Kotlin's Triple with its getters named a, b and c).
 */
public final class f_2 implements java.io.Serializable {
    private final Object first;
    private final Object second;
    private final Object third;

    public f_2(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Object a() {
        return first;
    }

    public Object b() {
        return second;
    }

    public Object c() {
        return third;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ')';
    }
}
