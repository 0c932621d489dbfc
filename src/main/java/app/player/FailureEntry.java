package app.player;

/**
 * One dead-URL mark: when the URL failed, the playback error code and the reason text.
 */
public final class FailureEntry {
    public final long timestamp;
    /**
     * Boxed so that a failure without a playback error code can be stored as null.
     */
    public final Integer code;
    public final String reason;

    public FailureEntry(long timestamp, Integer code, String reason) {
        this.timestamp = timestamp;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "SourceFailure(timestampMs=" + this.timestamp + ", code=" + this.code + ", reason=" + this.reason + ")";
    }
}
