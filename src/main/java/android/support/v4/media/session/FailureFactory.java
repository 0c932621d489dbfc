package android.support.v4.media.session;

import core.FailedResult;

/**
 * The failed outcome of a runCatching block: the value slot then holds a FailedResult wrapping the
 * exception, which the callers test with instanceof before using the value.
 */
public final class FailureFactory {

    private FailureFactory() {
    }

    public static Object create(Throwable exception) {
        return new FailedResult(exception);
    }
}
