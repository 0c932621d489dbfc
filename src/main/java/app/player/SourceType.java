package app.player;

/**
 * Where a playback source comes from: a fixed stream URL of the catalogue, an adaptive (DASH)
 * one, a user playlist, or a stream found by the AI discovery tools.
 */
public enum SourceType {
    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal.
     */
    FIXED,
    ADAPTIVE,
    CUSTOM,
    AUTO_DISCOVERED
}
