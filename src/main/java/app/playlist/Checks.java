package app.playlist;

/**
 * The argument check of the parser's number helpers.
 */
final class Checks {

    private Checks() {
    }

    /**
     * Throws IllegalArgumentException naming the argument when it is negative.
     */
    static long checkNonNegative(String role, long value) {
        if (value < 0L) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        // The value is returned unchanged, so the check can wrap an assignment.
        return value;
    }
}
