package app.playlist3;

import java.io.Closeable;

/**
 * Argument checks and the closing step of a use block, for the parser's number and stream helpers.
 */
final class Checks {

    private Checks() {
    }

    /**
     * Throws IllegalArgumentException with the message, its %s filled with the value, unless ok.
     */
    static void checkArgument(long value, String message, boolean ok) {
        com.google.common.base.Preconditions.checkArgument(ok, message, value);
    }

    /**
     * Throws IllegalArgumentException naming the argument when it is negative.
     */
    static long checkNonNegative(String role, long value) {
        if (value < 0L) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }

    /**
     * Closes the stream after a use block; a failure to close is added as suppressed to the failure
     * that ended the block, when there was one.
     */
    static void closeFinally(Closeable closeable, Throwable cause) {
        misc.CommonUtils.closeFinally(closeable, cause);
    }
}
