/*
 * Wraps a shared Ref.BooleanRef as a no-argument function; each call reads the ref's current
 * value, so a later set of the flag is seen on the next call. Both modes return the same value.
 */
package app.ai.explore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/** The scanner's question whether the user asked to skip the rest of the gathering. */
public final class SkipRequestedFlag extends Lambda<Boolean> implements Function0<Boolean> {
    public final int mode;
    public final Ref.BooleanRef skipRequested;

    public SkipRequestedFlag(Ref.BooleanRef skipRequested, int mode) {
       // Arity 0 passed to Lambda matches the argument-less invoke.
       super(0);
       this.mode = mode;
       this.skipRequested = skipRequested;
    }

    @Override
    public final Boolean invoke() {
        switch (mode) {
            case 0:
                return this.skipRequested.element;
            default:
                return this.skipRequested.element;
        }
    }
}
