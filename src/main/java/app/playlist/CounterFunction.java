/*
 * Packs three small one-argument functions into one class, with the `kind` field choosing the
 * behavior at each call. Kinds 0 and 1 bump the `failover_count` or `success_count` entry of a
 * `JSONObject` in place and return `Unit`. Any other kind returns its string argument trimmed. The
 * three static instances are shared, stateless singletons for these behaviors.
 */
package app.playlist;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class CounterFunction extends Lambda implements Function1 {
    public static final CounterFunction FAILOVER_COUNTER = new CounterFunction(1, 0);
    public static final CounterFunction SUCCESS_COUNTER = new CounterFunction(1, 1);
    public static final CounterFunction STRING_TRIMMER = new CounterFunction(1, 2);
    /**
     * Picks the branch in `invoke`: 0 counts failovers, 1 counts successes, and every other value
     * trims a string.
     */
    public final int kind;

    /**
     * `arity` goes to `Lambda` as the declared parameter count; each shared instance passes 1.
     */
    public CounterFunction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            switch (kind) {
                case 0: {
                    JSONObject stats = (JSONObject) arg;
                    Intrinsics.checkNotNullParameter(stats, "obj");
                    // `optInt` yields 0 when the key is absent, so a fresh object ends with
                    // `failover_count` 1, while a stored 4 becomes 5.
                    stats.put("failover_count", stats.optInt("failover_count", 0) + 1);
                    return Unit.INSTANCE;
                }
                case 1: {
                    JSONObject stats = (JSONObject) arg;
                    Intrinsics.checkNotNullParameter(stats, "obj");
                    stats.put("success_count", stats.optInt("success_count", 0) + 1);
                    return Unit.INSTANCE;
                }
                default: {
                    String it = (String) arg;
                    Intrinsics.checkNotNullParameter(it, "it");
                    // `trim` returns a `CharSequence`, so `toString` turns it back into a
                    // `String`; for example `"  news "` becomes `"news"`.
                    return StringsKt.trim(it).toString();
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares a checked exception; pass it on unchecked
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to the type variable is erased, so the original throwable is rethrown
     * unwrapped; the `RuntimeException` return type only lets callers write `throw`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
