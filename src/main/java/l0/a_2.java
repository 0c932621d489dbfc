package l0;

import java.util.Objects;

/** core's ObjectsCompat: a compares two objects that may be null. */
public final class a_2 {
    public static boolean a(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
