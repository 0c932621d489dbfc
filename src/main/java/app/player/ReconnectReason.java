package app.player;

/**
 * Why a source is being prepared: the first attempt for a channel, a reconnect to the same
 * source, or a fallback to the next source in the list. It picks the status banner.
 */
public enum ReconnectReason {
    INITIAL,
    /**
     * This is also used after ENDED and after the decoder fallback rebuild.
     */
    RECONNECT,
    FALLBACK
}
