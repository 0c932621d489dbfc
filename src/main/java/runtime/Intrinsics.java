package runtime;

/**
 * Null and equality checks of the Kotlin runtime, called with the name first and the value second
 * (the reverse of kotlin.jvm.internal.Intrinsics, which every method here hands the arguments to in
 * its own order). The short and the long names are the same checks; subclasses only add a name.
 */
public class Intrinsics {

    protected Intrinsics() {
    }

    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    public static boolean areEqual(Object first, Object second) {
        return a(first, second);
    }

    public static boolean equalOrBothNull(Object first, Object second) {
        return a(first, second);
    }

    public static void b(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value) {
        b(value);
    }

    /**
     * Throws a NullPointerException naming the expression when its value is null.
     */
    public static void d(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, name);
    }

    public static void checkNotNullExpressionValue(String name, Object value) {
        d(name, value);
    }

    public static void checkExpression(String name, Object value) {
        d(name, value);
    }

    public static void checkResult(String name, Object value) {
        d(name, value);
    }

    /**
     * Throws a NullPointerException naming the parameter when its value is null.
     */
    public static void e(String name, Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(String name, Object value) {
        e(name, value);
    }

    public static void checkParameter(String name, Object value) {
        e(name, value);
    }

    public static void requireParam(String name, Object value) {
        e(name, value);
    }

    /**
     * Throws the UninitializedPropertyAccessException for the lateinit property of this name.
     */
    public static void g(String name) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitializedPropertyAccessException(String name) {
        g(name);
    }

    public static void throwUninitialized(String name) {
        g(name);
    }
}
